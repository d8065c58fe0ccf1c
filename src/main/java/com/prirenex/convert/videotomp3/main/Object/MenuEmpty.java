/*
 * Plain record of string fields for an app entry; id_app defaults to 1.
 */
package com.prirenex.convert.videotomp3.main.Object;

public class MenuEmpty {
    public int id_app =1;
    public String id;
    public String name;
    public String avatar;
    public String slide;
    public String des;
    public String market;
}
