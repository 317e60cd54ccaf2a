package com.si.likeevideodownloder.model;

/**
 * The app's own details from the ad server, stored by MyApp. Nothing reads a field of it yet.
 */
public class AppDetail {
}
