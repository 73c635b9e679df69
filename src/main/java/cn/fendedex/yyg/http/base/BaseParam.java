/*
 * Empty base type for the input object that RequestParam sends as data.
 */
package cn.fendedex.yyg.http.base;

public class BaseParam {

}
