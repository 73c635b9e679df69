/*
 * Request envelope that FendedexHttpService serializes to JSON and posts: id, service name,
 * extInfo, client description and the service's input data. Building one always creates a fresh
 * ClientParam and ExtInfo and stamps the id with the current time in milliseconds.
 */
package cn.fendedex.yyg.http.base;

public class RequestParam {
	/**
	 * 请求id， 唯一标识，可以为毫秒级时间戳
	 */
    private long id;

	/**
	 * 服务名称
	 */
	private String service;

    /**
     * 扩展属性,暂时没有
     */
    private ExtInfo extInfo;

	/**
	 * 客户端参数
	 */
	private ClientParam client;

   /**
     * 请求参数,服务接口入参
     */
    private BaseParam data;

	public RequestParam(String service, BaseParam data) {
		this.init(service, data);
	}

	private void init(String service, BaseParam data) {
		this.client = new ClientParam();
		this.extInfo = new ExtInfo();
		// The id differs between calls; FendedexHttpService sets it to 0 so that two otherwise
		// equal requests yield the same cache key.
		this.id = System.currentTimeMillis();
		this.service = service;
		this.data = data;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public ExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	public ClientParam getClient() {
		return client;
	}

	public void setClient(ClientParam client) {
		this.client = client;
	}

	public BaseParam getData() {
		return data;
	}

	public void setData(BaseParam data) {
		this.data = data;
	}
}
