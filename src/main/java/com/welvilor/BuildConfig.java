package com.welvilor;

/** 
 *  @fn This class is used for Declaration and Implementation of BuildConfig
 *  
 *  
 */
/* Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
