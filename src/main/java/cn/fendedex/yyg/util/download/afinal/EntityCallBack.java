package cn.fendedex.yyg.util.download.afinal;

/**
 * Download progress call back
 */
public interface EntityCallBack {
	/**
	 * count is total expected bytes, current bytes written; mute is true only on the final call.
	 */
	public void callBack(long count, long current, boolean mute);
}
