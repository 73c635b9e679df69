package cn.fendedex.yyg.http.base;

/**
 * Empty base for the reply models that Gson reads from the reply's "data" member.
 */
public class BaseModel {

}
