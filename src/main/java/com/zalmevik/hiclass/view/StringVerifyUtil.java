/*
 * Builds a new string of the same length by passing each character of the input through purifyChar
 * and joining the results in order.
 */
package com.zalmevik.hiclass.view;

public class StringVerifyUtil {
    public static  String verifyNonNullString(String value){
        // value must be non-null, since toCharArray is called on it directly; an empty input gives
        // an empty string.
        char[] cs=value.toCharArray();
        char[] result=new char[cs.length];
        for (int i=0;i<cs.length;i++){
            result[i]=purifyChar(cs[i]);
        }
        return new String(result);
    }

    public static char purifyChar(char c){
        // 字符清洗入口，目前原样返回
        return c;
    }
}
