package com.bralerix.plugin.request.model;

/**
 * The envelope of every answer of the recommend API: {"data": ...}.
 */
public class ResultData<T> {
    public T data;
}
