package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;

/**
 * 下载的安装包的版本信息
 * 
 */
public class AppVersionInfo extends TspItem implements Serializable {
	/**
	 * 客户端类型
	 */
	public String clientType;
	
	/**
	 * 该APP具体版本
	 */
	public String version;
	
	/**
	 * 最新版本号
	 */
	public String latestVersion;
	
	/**
	 * 版本是否是最新版本
	 */
	public String isLatest;
	
	/**
	 * APP的版本描述
	 */
	public String description;
	
	/**
	 * 下载地址
	 */
	public String url;
	
	/**
	 * 状态
	 */
	public String status;
	
	/**
	 * 发布时间
	 */
	public String publishTime;
	
	/**
	 * 更新时间
	 */
	public String updateTime;
	
	/**
	 * 主键
	 */
	public String id;
	
}
