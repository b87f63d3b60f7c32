package com.valleren.analysis;

/**
 * 
 * 更新检查结果回调接口类
 */
public interface UpdateListener {
	/**
	 * 
	 * 接受返回的更新状态
	 */
	public void onUpdateReturned(int updateStatus);
}
