/*
 * Runs a named server call in a background task and turns the "data" field of the response into an
 * object of a class the caller chooses. Whole responses can also be read from and stored in a disk
 * cache. start registers the task under its action number in the inherited tasks map. The task
 * handler then calls onConnection with the service name, the parameter object, the model class
 * and, if given, a cache time. onConnection builds the request envelope and looks it up in the
 * cache by a key that leaves out the id; it posts to the server only on a miss.
 */
package cn.fendedex.yyg.http;

import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.http.base.BaseParam;
import cn.fendedex.yyg.http.base.BaseService;
import cn.fendedex.yyg.http.base.RequestParam;
import cn.fendedex.yyg.http.base.net.HttpWorker;
import cn.fendedex.yyg.http.base.task.OnTaskResultListener;
import cn.fendedex.yyg.util.ACache;
import cn.fendedex.yyg.util.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * 聚游戏所有服务业务类基类
 */
public class FendedexHttpService extends BaseService {
	
	public FendedexHttpService(OnTaskResultListener mOnTaskResultListener) {
		super(mOnTaskResultListener);
	}
	
	/**
	 * Each action number holds one task. Starting the same action again replaces the earlier entry
	 * in tasks, so cancelTask then reaches only the newest one.
	 */
	public void start(int action, String serviceName, BaseParam param, Class<?> model) {	
		tasks.put(action, taskHandler.asyncTask(action, serviceName, param, model));
	}

	/**
	 * The extra cacheTime is passed on to onConnection as a fourth parameter, which turns on
	 * storing successful responses with that value handed to ACache.put.
	 */
	public void start(int action, String serviceName, BaseParam param, Class<?> model, int cacheTime) {
		tasks.put(action, taskHandler.asyncTask(action, serviceName, param, model, cacheTime));
	}

	/**
	 * params must arrive in the order service name, BaseParam, model class, then an optional
	 * Integer cache time; any other type fails with ClassCastException. The method returns null
	 * when validateMessage gets an empty body, and throws for a non-zero server code.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;
		// serializeNulls writes null fields too, so the request body and the cache key carry every
		// field.
		Gson gson = new GsonBuilder().serializeNulls().create();

		String serviceName = (String) params[0];

        BaseParam param = (BaseParam) params[1];
	
		Class<?> model = (Class<?>) params[2];

		Integer cacheTime = null;


		// Only the five-argument start passes a fourth element; without it cacheTime stays null
		// and nothing is stored.
		if (params.length > 3) {
			cacheTime = (Integer) params[3];		
		}

        RequestParam requestParam = new RequestParam(serviceName, param);

        // Serialized before the id is cleared, so the body sent to the server keeps its
        // millisecond id.
        String param_json = gson.toJson(requestParam);

		// The cache key is the serialized request without its clock-based id, so two calls share
		// an entry when the rest of their JSON matches character for character.
		requestParam.setId(0);
		String cacheKey = gson.toJson(requestParam);
		ACache aCache = ACache.get(GlobalVars.context);

		// 缓存中保存的是完整的响应报文
		String json = aCache.getAsString(cacheKey);
        if (json == null) {
			json = HttpWorker.doPost(param_json);
            if (validateMessage(json)) {
                String data = new JSONObject(json).getString("data");
                result = gson.fromJson(data, model);
				// Only responses that passed validateMessage are stored, and the raw response is
				// kept whole, so a later hit parses "data" the same way.
				if(cacheTime != null) {
					aCache.put(cacheKey, json, cacheTime);
				}
            }
        } else {
			Logger.error("FendedexHttpService", "onConnection", "cache:" + serviceName);
			// A cached entry was validated before it was stored, so it is not checked again here.
			String data = new JSONObject(json).getString("data");
			result = gson.fromJson(data, model);
		}
		return result;
	}
}
