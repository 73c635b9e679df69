package cn.fendedex.yyg.http.base;

/**
 * 扩展属性,暂时没有: sent as an empty object in every RequestParam.
 */
public class ExtInfo {

}
