package cn.fendedex.yyg.entity.constant;

/**
 * A result message with its data, handed to the screens' handlers in Message.obj.
 */
public class MessageBean<T> {
	private T data;
	private String message;

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
