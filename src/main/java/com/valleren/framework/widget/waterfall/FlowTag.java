/*
 * Plain holder of the values FlowView needs to load and size one waterfall picture; it does no
 * checking of its own.
 */
package com.valleren.framework.widget.waterfall;

/**
 * 功能:瀑布流中一张图片的标记：its id in the waterfall, the thumbnail's address and the column
 * width it is shown at.
 */
public class FlowTag {

	private int flowId;
	private String fileName;
	private int itemWidth;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
