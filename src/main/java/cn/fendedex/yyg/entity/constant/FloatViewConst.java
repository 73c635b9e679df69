/*
 * Holds one fixed operating-system name string.
 */
package cn.fendedex.yyg.entity.constant;

public class FloatViewConst {
	/** 操作系统 */
	public static final String os = "android";
}
