/*
 * Serializable record of a locally saved report form. It holds an id, the form type as both text
 * and integer code, three service and attachment-parameter strings, the form definition, the save
 * time, and the image and media file information as strings. Every string field starts as the
 * empty string and id starts at 0. A new instance therefore returns no null from its string
 * getters unless a setter stores null. Setters store values as given, with no checks.
 */
package com.valrolix.platform.bean;

import java.io.Serializable;

public class CommonReportForm implements Serializable{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5688054064662300885L;
	/**默认 主键ID*/
	private int id = 0;
	/**默认 表单类型*/
	private String formType = "";
	
	/**默认 表单类型*/
	private int formTypeCode;
	/** 公用的表单ID */
	private String formCommonInfoID = "";
	private String formService = "";
	private String formAnnexService = "";
	private String formAnnexParam = "";
	/**定义表单*/
	private String reportForm = "";
	private String saveTime = "";
	/** 图片信息*/
	private String imageFiles = "";
	/** 媒体文件信息*/
	private String mediaFiles = "";
	private String imageType="";

	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getReportForm() {
		return reportForm;
	}
	public void setReportForm(String reportForm) {
		this.reportForm = reportForm;
	}
	
	public String getImageFiles() {
		return imageFiles;
	}
	public void setImageFiles(String imageFiles) {
		this.imageFiles = imageFiles;
	}
	public String getMediaFiles() {
		return mediaFiles;
	}
	public void setMediaFiles(String mediaFiles) {
		this.mediaFiles = mediaFiles;
	}
	public String getFormType() {
		return formType;
	}
	public void setFormType(String formType) {
		this.formType = formType;
	}
	public String getFormService() {
		return formService;
	}
	public void setFormService(String formService) {
		this.formService = formService;
	}
	public String getFormAnnexService() {
		return formAnnexService;
	}
	public void setFormAnnexService(String formAnnexService) {
		this.formAnnexService = formAnnexService;
	}
	public String getFormAnnexParam() {
		return formAnnexParam;
	}
	public void setFormAnnexParam(String formAnnexParam) {
		this.formAnnexParam = formAnnexParam;
	}
	public int getFormTypeCode() {
		return formTypeCode;
	}
	public void setFormTypeCode(int formTypeCode) {
		this.formTypeCode = formTypeCode;
	}
	public String getFormCommonInfoID() {
		return formCommonInfoID;
	}
	public void setFormCommonInfoID(String formCommonInfoID) {
		this.formCommonInfoID = formCommonInfoID;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
}
