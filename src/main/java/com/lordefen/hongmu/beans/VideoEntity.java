/*
 * Holds one short video's id, duration, title, size and file path.
 */
package com.lordefen.hongmu.beans;

/**
 * 小视频Entity
 */
public class VideoEntity {

    public int ID;
    public int duration;
    public String title;
    public int size;
    public String filePath;
}
