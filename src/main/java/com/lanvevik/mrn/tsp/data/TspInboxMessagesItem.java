/*
 * Sorts inbox messages into five category lists (band, upgrade, navigation, car and other), which
 * the add methods fill one element at a time. The constructor creates all five lists empty, so
 * getters return non-null lists until a setter replaces one. Getters and setters hand out and take
 * the same list references, so a change made through either side is seen by the other.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.tsp.jsondata.MessageEle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 收件箱
 * 
 */
public class TspInboxMessagesItem extends TspItem implements Serializable {

	

	/**
	 * Declared as ArrayList, which is serializable, so the whole item can be serialized provided
	 * MessageEle is too.
	 */
	private ArrayList<MessageEle> bandMessageList;
	private ArrayList<MessageEle> upgradeMessageList;
	private ArrayList<MessageEle> naviMessageList;
	
	private ArrayList<MessageEle> carMessageList;
	private ArrayList<MessageEle> otherMessageList;

	public ArrayList<MessageEle> getCarMessageList() {
		return carMessageList;
	}


	public void setCarMessageList(ArrayList<MessageEle> carMessageList) {
		this.carMessageList = carMessageList;
	}


	public ArrayList<MessageEle> getOtherMessageList() {
		return otherMessageList;
	}


	public void setOtherMessageList(ArrayList<MessageEle> otherMessageList) {
		this.otherMessageList = otherMessageList;
	}

	
	/**
	 * Each add method depends on these lists existing; once a setter has stored null, the matching
	 * add throws NullPointerException.
	 */
	public TspInboxMessagesItem(){
		bandMessageList = new ArrayList<MessageEle>();
		upgradeMessageList = new ArrayList<MessageEle>();
		naviMessageList = new ArrayList<MessageEle>();
		carMessageList = new ArrayList<MessageEle>();
		otherMessageList = new ArrayList<MessageEle>();
	}
	
	//给各个消息种类分别添加数据
	public void addBandMessage(MessageEle messageEle){
		bandMessageList.add(messageEle);
	}
	
	public void addUpgradeMessage(MessageEle messageEle){
		upgradeMessageList.add(messageEle);
	}
	
	public void addNaviMessage(MessageEle messageEle){
		naviMessageList.add(messageEle);
	}
	
	public void addCarMessage(MessageEle messageEle){
		carMessageList.add(messageEle);
	}


	public void addOtherMessage(MessageEle messageEle){
		otherMessageList.add(messageEle);
	}
	
	
	//取出各个种类的消息列表
	public ArrayList<MessageEle> getBandMessageList() {
		return bandMessageList;
	}
	public void setBandMessageList(ArrayList<MessageEle> bandMessageList) {
		this.bandMessageList = bandMessageList;
	}
	public ArrayList<MessageEle> getUpgradeMessageList() {
		return upgradeMessageList;
	}
	public void setUpgradeMessageList(ArrayList<MessageEle> upgradeMessageList) {
		this.upgradeMessageList = upgradeMessageList;
	}
	public ArrayList<MessageEle> getNaviMessageList() {
		return naviMessageList;
	}
	public void setNaviMessageList(ArrayList<MessageEle> naviMessageList) {
		this.naviMessageList = naviMessageList;
	}
	
}
