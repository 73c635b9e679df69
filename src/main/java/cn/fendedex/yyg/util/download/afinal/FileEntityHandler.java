/*
 * Streams an HTTP entity's body into a target file while reporting progress, and lets another
 * thread end the copy through a shared volatile stop flag. A caller passes the entity, a callback
 * and a path to handleEntity. With resume set, bytes are appended after what the file already
 * holds, and progress counts from its existing length. Stopping before the expected total throws
 * UserStopException.
 */
package cn.fendedex.yyg.util.download.afinal;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 *  the downloader.
 */
public class FileEntityHandler {
	/**
	 * Checked before the content is opened and on each loop pass, so setting it from another
	 * thread ends the copy after at most one more 1024-byte chunk.
	 */
	private volatile boolean stop = false;
	
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	public Object handleEntity(HttpEntity entity, EntityCallBack callBack,
            String target, boolean isResume) throws IOException,
            UserStopException {
        if(TextUtils.isEmpty(target)||target.trim().length()==0){
            return null;
        }
        File targetFile=new File(target);
        if(!targetFile.exists()){
            targetFile.createNewFile();
        }
		long current = 0;
        FileOutputStream fileOutput;
        InputStream input = null;
    	if(stop){
            throw new UserStopException();
        }
        if(isResume){
        	current = targetFile.length();
        	// append to the partially downloaded file
        	fileOutput=new FileOutputStream(target, true);
        }else{
        	fileOutput=new FileOutputStream(target);
        }
        // Both streams are closed however the download ends: done, stopped or failed.
        try {
        if(stop){
            throw new UserStopException();
        }
        input=entity.getContent();
        // The total includes bytes already on disk: resuming with 300 bytes saved and a 700-byte
        // body gives a count of 1000, and progress runs from 300 to 1000.
        long count = entity.getContentLength() + current;
        if (current < count) {
			if (stop) {
				throw new UserStopException();
			}
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((!stop) && current < count && ((length = input.read(buffer, 0, buffer.length)) > 0)) {
				fileOutput.write(buffer, 0, length);
				// The net effect of these lines is to add the number of bytes actually read, so a
				// short final read is not overcounted.
				current += buffer.length;
				if (length < buffer.length) {
					current -= buffer.length;
					current += length;
				}
				callBack.callBack(count, current, false);
			}
            // A final callback with mute set to true follows the loop, whether the loop ended by
            // completion, by stop or at end of stream.
            callBack.callBack(count, current, true);
			if (current < count && stop) {
				throw new UserStopException();
			}
		}
        } finally {
            fileOutput.close();
            if (input != null) {
                input.close();
            }
        }
        return targetFile;
		}
}
