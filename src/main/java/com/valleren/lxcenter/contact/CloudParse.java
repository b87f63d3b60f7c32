/*
 * Converts a server JSON contact profile into display rows (LXContactEntity), and merges such rows
 * with locally held ones. getCloudDetail fetches the profile JSON and progressData turns it into
 * ordered rows, optionally split by divider rows. combolContactEntityList joins local and cloud
 * rows into one de-duplicated list in a fixed type order. AsynContactDetail groups both sides by
 * type through combolDetailToMap, then keeps only what the cloud adds, using mergeDetailList or
 * mergeDetailListByKind. All methods are static and share no state.
 */
package com.valleren.lxcenter.contact;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.industry1850.R;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudParse {
	/**
	 * Endpoint for another contact's profile; myDetailUrl is used when viewing one's own profile.
	 */
	private static final String detailUrl = Constants.webDomain + "contact/getMobilePerson.jsp";
	private static final String myDetailUrl = Constants.webDomain + "account/getMTProfile.jsp";

	  /**
	   * Convenience overloads: hint defaults to null and isShowDivide to true.
	   */
	  public static ArrayList<LXContactEntity> progressData(Context context,JSONObject data, boolean isFrist) {
	        return progressData(context, data, null, isFrist, true);
	    }
	  public static ArrayList<LXContactEntity> progressData(Context context,JSONObject data,
	             boolean isFrist,boolean isShowDivide) {
	        return progressData(context, data, null, isFrist, isShowDivide);
	    }
	  /**
	   * accountId is the profile being viewed and myAccountId is the viewer, always sent as
	   * "accountId". Viewing oneself uses myDetailUrl with no curAccountId. Returns null when
	   * StrUtil flags the reply as an HTTP exception or the body is not a JSON object, so callers
	   * must null-check.
	   */
	  public static JSONObject getCloudDetail(Context context,long accountId,long myAccountId) {
	        List<NameValuePair> nParams = new ArrayList<NameValuePair>();
	        String url = null;
	        nParams.add(new BasicNameValuePair("accountId", myAccountId + ""));
	        if (accountId == myAccountId) {
	            url = myDetailUrl;
	        } else {
	            url = detailUrl;
	            nParams.add(new BasicNameValuePair("curAccountId", accountId + ""));
	        }
	     
	        String jsonStr = HttpUtil.doPost(context, url, nParams);
	        JSONObject jsObj = null;
	        if (StrUtil.isHttpException(jsonStr)) {
	            jsObj = null;
	        } else {
	            try {
	                jsObj = new JSONObject(jsonStr);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	        return jsObj;
	    }
	    
	    public static ArrayList<LXContactEntity> progressData(Context context,JSONObject data, String hint,
	            boolean isFrist) {
	        return progressData(context, data, hint, isFrist, true);
	    }

	    /**
	     * Builds rows in this order: optional name row, contact-method rows from cloudDetail, then
	     * organisation, description, gender, birthday and bound-weibo rows. A JSONException stops
	     * parsing and returns the rows built so far.
	     */
	    public static ArrayList<LXContactEntity> progressData(Context context,JSONObject data, String hint,
	             boolean isFrist,boolean isShowDivide) {

	        ArrayList<LXContactEntity> res = new ArrayList<LXContactEntity>();
	        
	        try {
	            JSONArray ja;
	            // The name is last name followed directly by first name, e.g. cLastname "Li" and
	            // cFirstname "Wei" give "LiWei". optString yields "" for a missing key, so one
	            // part alone still works.
	            if (isFrist && (data.has("cFirstname") || data.has("cLastname"))) {
	                LXContactEntity name = new LXContactEntity(ContactDetailType.NAME, 0, "姓名", data.optString("cLastname")
	                        + data.optString("cFirstname"), "请输入姓名", 0, "add");
	                name.setValue1(UserUtil.formatLogo(data.optString("cLogo"), 1));
	                res.add(name);
	                if (StrUtil.isNotEmpty(data.optString("cLogo"))) {
	                }
	            }
	            if (data.has("cloudDetail")) {
	                if (isShowDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.txfs));
	                    // The contact-method divider is inserted at position 0, so it sits ahead
	                    // of the name row when one was added.
	                    res.add(0, lxContactEntity);
	                }
	                // Read through optString and reparsed, so this works whether the server sends
	                // an array or a string holding one.
	                ja = new JSONArray(data.optString("cloudDetail"));
	                for (int i = 0; i < ja.length(); i++) {
	                    JSONObject jsObj = ja.getJSONObject(i);
	                    // Each item carries t (type), k (kind, mapped by parseLocalKind), tag, v
	                    // (value) and o (order).
	                    LXContactEntity contact = new LXContactEntity(jsObj.optInt("t"), ContactDetailType
	                            .parseLocalKind(jsObj.optInt("t"), jsObj.optInt("k")),
	                            ContactDetailType.getTagDes(jsObj.optInt("t"), jsObj.optInt("k"), jsObj
	                                    .optString("tag")), jsObj.optString("v"), ContactDetailType
	                                    .getHint(jsObj.optInt("t")), -1, "add");
	                    contact.setOrder(jsObj.optInt("o"));
	                    contact.setCloud(true);
	                    res.add(contact);
	                }
	            }
	            // the "other info" divider is added only once, before the first following entry
	            boolean needOtherDivide = true;
	            // One organisation row covers company and duty. Company alone is labelled 公司名称 and
	            // duty alone 职务; with both, the label is 组织 and the value is joined with "-", e.g.
	            // "Acme-Manager".
	            if (StrUtil.isNotEmpty(data.optString("cloudCompanyName"))
	                    || StrUtil.isNotEmpty(data.optString("cloudDuty"))) {
	                if (isShowDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.qtxx));
	                    res.add(lxContactEntity);
	                    // Clearing the flag stops the later sections from adding a second "other
	                    // info" divider.
	                    needOtherDivide = false;
	                } else {
	                    needOtherDivide = true;
	                }
	                String dhint;
	                String dname;
	                if (StrUtil.isNotEmpty(data.optString("cloudCompanyName"))
	                        && StrUtil.isEmpty(data.optString("cloudDuty"))) {
	                    dname = "公司名称";
	                    dhint = data.optString("cloudCompanyName");
	                } else if (StrUtil.isEmpty(data.optString("cloudCompanyName"))
	                        && StrUtil.isNotEmpty(data.optString("cloudDuty"))) {
	                    dname = "职务";
	                    dhint = data.optString("cloudDuty");
	                } else {
	                    dname = "组织";
	                    dhint = data.optString("cloudCompanyName") + "-" + data.optString("cloudDuty");
	                }
	                LXContactEntity contact = new LXContactEntity(ContactDetailType.ORG, 1, dname, dhint, "请输入名称", -1,
	                        "add");
	                contact.setCloud(true);
	                res.add(contact);
	            }
	            if (StrUtil.isNotEmpty(data.optString("cloudDes"))) {
	                if (isShowDivide && needOtherDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.qtxx));
	                    res.add(lxContactEntity);
	                    needOtherDivide = false;
	                }
	                LXContactEntity contact = new LXContactEntity(ContactDetailType.OTHER, 0, "描述", data
	                        .optString("cloudDes"), ContactDetailType.getHint(ContactDetailType.OTHER), -1, "add");
	                contact.setCloud(true);
	                res.add(contact);
	            }
	            if (data.has("cloudGender")) {
	                if (isShowDivide && needOtherDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.qtxx));
	                    res.add(lxContactEntity);
	                    needOtherDivide = false;
	                }
	                String sex = "保密";
	                // 1 maps to 男 and 2 to 女. Anything else, including a non-numeric value that
	                // optInt reads as 0, shows 保密.
	                if (data.optInt("cloudGender") == 1) {
	                    sex = "男";
	                } else if (data.optInt("cloudGender") == 2) {
	                    sex = "女";
	                }
	                data.optInt("cloudGender");
	                LXContactEntity contact = new LXContactEntity(ContactDetailType.GENDER, 0, "性别", sex,
	                        ContactDetailType.getHint(ContactDetailType.GENDER), -1, "add");
	                contact.setCloud(true);
	                res.add(contact);
	            }

	            // The birthday row is added only when DateUtil parses the value with the
	            // yyyy-MM-dd pattern. The row stores the raw string, not the parsed date.
	            if (data.has("cloudBirthday")
	                    && DateUtil.getDate(data.optString("cloudBirthday"),
	                            new String("yyyy-MM-dd")) != null) {
	                if (isShowDivide && needOtherDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.qtxx));
	                    res.add(lxContactEntity);
	                    needOtherDivide = false;
	                }
	                DateUtil.getDate(data.optString("cloudBirthday"), new String("yyyy-MM-dd")).getYear();
	                LXContactEntity contact = new LXContactEntity(ContactDetailType.BIRTHDAY, 3, "生日", data
	                        .optString("cloudBirthday"), ContactDetailType.getHint(ContactDetailType.BIRTHDAY), -1, "add");
	                contact.setCloud(true);
	                res.add(contact);
	            }
	            // As the last section, this divider does not need to clear needOtherDivide.
	            if (data.has("bindWeibo")) {
	                if (isShowDivide && needOtherDivide) {
	                    LXContactEntity lxContactEntity = new LXContactEntity(true);
	                    lxContactEntity.setDivideText(context.getString(R.string.qtxx));
	                    res.add(lxContactEntity);
	                }
	                JSONArray jsonArray = data.optJSONArray("bindWeibo");
	                // optJSONArray returns null when bindWeibo is not an array, and the loop then
	                // adds no rows.
	                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
	                    JSONObject jsonObject = jsonArray.optJSONObject(i);
	                    // Each bound account becomes a URL-type row, labelled by getTagDes with
	                    // BINDWEIBO and the item's t.
	                    LXContactEntity contact = new LXContactEntity(ContactDetailType.URL, 0, ContactDetailType
	                            .getTagDes(ContactDetailType.BINDWEIBO, jsonObject.optInt("t"), ""), jsonObject.optString("v"),
	                            ContactDetailType.getHint(ContactDetailType.URL), -1, "add");
	                    contact.setCloud(true);
	                    contact.setOrder(jsonObject.optInt("o"));
	                    res.add(contact);
	                }
	            }
	            return res;
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return res;
	    }
	    
	    /**
	     * Local rows are added before cloud rows, so when values collide the local row is the one
	     * kept. Types 2, 1, 7, 10, 11 and 3 drop a row whose value equals an earlier kept row's
	     * non-null value. Types 9, 4 and 13 keep only their first row, and 99 keeps every row. Any
	     * other type is dropped. The output order is 9, 2, 1, 7, 11, 3, 4, 13, 99, 10.
	     */
	    public static ArrayList<LXContactEntity> combolContactEntityList(
	            ArrayList<LXContactEntity> localRelt, ArrayList<LXContactEntity> cloudRelt) {
	        ArrayList<LXContactEntity> resArrayList = new ArrayList<LXContactEntity>();
	        if (localRelt != null && localRelt.size() > 0) {
	        	 resArrayList.addAll(localRelt);
	        }
	        if (cloudRelt != null && cloudRelt.size() > 0) {
	        	 resArrayList.addAll(cloudRelt);
	        }
	        
	        if(resArrayList!=null&&resArrayList.size()>0){
	        	ArrayList<LXContactEntity> type9LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type2LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type1LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type7LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type11LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type3LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type4LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type13LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type99LXContactEntities = new ArrayList<LXContactEntity>();
		        ArrayList<LXContactEntity> type10LXContactEntities = new ArrayList<LXContactEntity>();
		        
		        for (int i = 0; i < resArrayList.size(); i++) {
		        	int type = Integer.valueOf(resArrayList.get(i).getType());
		        	// A second type-9 row matches no later branch either, so it is discarded.
		        	if (type==9&&type9LXContactEntities.size()==0) {
		        		if (type9LXContactEntities.size()>0) {
		        			boolean hasSame = false;
				        	for (int j = 0; j < type9LXContactEntities.size(); j++) {
				        		if (!type9LXContactEntities.get(j).isCloud()) {
				        			hasSame = true;
						    		break;
				        		}
				    		}
				        	if (!hasSame) {
				        		type9LXContactEntities.add(resArrayList.get(i));
								}
		        		}else {
		        			type9LXContactEntities.add(resArrayList.get(i));
		        		}
					}else if (type==2) {
						boolean hasSame = false;
					    for (int j = 0; j < type2LXContactEntities.size(); j++) {
				        	if (type2LXContactEntities.get(j).getValue()!=null&&
				        			type2LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type2LXContactEntities.add(resArrayList.get(i));
						}
					}else if (type==1) {
						boolean hasSame = false;
					    for (int j = 0; j < type1LXContactEntities.size(); j++) {
				        	if (type1LXContactEntities.get(j).getValue()!=null&&
				        			type1LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type1LXContactEntities.add(resArrayList.get(i));
						}
					}
					else if (type==7) {
						
						boolean hasSame = false;
					    for (int j = 0; j < type7LXContactEntities.size(); j++) {
				        	if (type7LXContactEntities.get(j).getValue()!=null&&
				        			type7LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type7LXContactEntities.add(resArrayList.get(i));
						}
					}
					else if (type==10) {
						boolean hasSame = false;
					    for (int j = 0; j < type10LXContactEntities.size(); j++) {
				        	if (type10LXContactEntities.get(j).getValue()!=null&&
				        			type10LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type10LXContactEntities.add(resArrayList.get(i));
						}
					}
					else if (type==4&&type4LXContactEntities.size()==0) {
						if (type4LXContactEntities.size()>0) {
							
						}else {
							type4LXContactEntities.add(resArrayList.get(i));
						}
					}
					else if (type==11) {
						boolean hasSame = false;
					    for (int j = 0; j < type11LXContactEntities.size(); j++) {
				        	if (type11LXContactEntities.get(j).getValue()!=null&&
				        			type11LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type11LXContactEntities.add(resArrayList.get(i));
						}
					}
					else if (type==3) {
						boolean hasSame = false;
					    for (int j = 0; j < type3LXContactEntities.size(); j++) {
				        	if (type3LXContactEntities.get(j).getValue()!=null&&
				        			type3LXContactEntities.get(j).getValue().equals(resArrayList.get(i).getValue())) {
				        		hasSame = true;
				        		break;
							}
						}
					    if (!hasSame) {
					    	type3LXContactEntities.add(resArrayList.get(i));
						}
					}
					
					else if (type==13&&type13LXContactEntities.size()==0) {
						type13LXContactEntities.add(resArrayList.get(i));
					}
					else if (type==99) {
						type99LXContactEntities.add(resArrayList.get(i));
					}
				}
		        // The same list object is cleared and refilled in the fixed type order.
		        resArrayList.clear();
		        if (type9LXContactEntities.size()>0) {
					resArrayList.addAll(type9LXContactEntities);
				}
		        if (type2LXContactEntities.size()>0) {
					resArrayList.addAll(type2LXContactEntities);
				}
		        if (type1LXContactEntities.size()>0) {
					resArrayList.addAll(type1LXContactEntities);
				}
		        if (type7LXContactEntities.size()>0) {
					resArrayList.addAll(type7LXContactEntities);
				}
				if (type11LXContactEntities.size()>0) {
					resArrayList.addAll(type11LXContactEntities);
				}
				if (type3LXContactEntities.size()>0) {
					resArrayList.addAll(type3LXContactEntities);
				}
				if (type4LXContactEntities.size()>0) {
					resArrayList.addAll(type4LXContactEntities);
				}
				if (type13LXContactEntities.size()>0) {
					resArrayList.addAll(type13LXContactEntities);
				}
				if (type99LXContactEntities.size()>0) {
					resArrayList.addAll(type99LXContactEntities);
				}
				if (type10LXContactEntities.size()>0) {
					resArrayList.addAll(type10LXContactEntities);
				}
	        }
	        
			return resArrayList;
	    }

	    /**
	     * Groups both lists by type, then merges them per type through the map overload.
	     */
	    public static ArrayList<LXContactEntity> AsynContactDetail(ArrayList<LXContactEntity> localRelt,
	            ArrayList<LXContactEntity> cloudRelt) {
	        HashMap<Integer, ArrayList<LXContactEntity>> localMap = combolDetailToMap(localRelt);
	        HashMap<Integer, ArrayList<LXContactEntity>> cloudMap = combolDetailToMap(cloudRelt);
	       return AsynContactDetail(localMap, cloudMap);
	    }

	    /**
	     * With local rows present, the result holds, for each local type, only the cloud rows that
	     * add something. Types found only in the cloud contribute nothing in that case. With an
	     * empty local map, every cloud row is returned. Order follows HashMap key iteration, so it
	     * is not defined.
	     */
	    public static ArrayList<LXContactEntity> AsynContactDetail(HashMap<Integer, ArrayList<LXContactEntity>> localMap,
	            HashMap<Integer, ArrayList<LXContactEntity>> cloudMap) {

	        ArrayList<LXContactEntity> resEntities = new ArrayList<LXContactEntity>();
	        ArrayList<LXContactEntity> tempList = null;

	        if (localMap != null && localMap.size() > 0) {
	            for (int type : localMap.keySet()) {
	                // type 13 (gender) is merged by kind, the others by value
	                if (type != ContactDetailType.GENDER) {
	                    tempList = mergeDetailList(localMap.get(type), cloudMap.get(type));
	                } else {
	                    tempList = mergeDetailListByKind(localMap.get(type), cloudMap.get(type));
	                }
	                if (tempList != null && tempList.size() > 0) {
	                    resEntities.addAll(tempList);
	                }
	            }
	        } else {
	            for (int type : cloudMap.keySet()) {
	                resEntities.addAll(cloudMap.get(type));
	            }
	        }

	       return resEntities;
	    }

	    /**
	     * Skips null rows, divider rows and rows whose type is 0 or negative. Rows of one type
	     * keep their input order.
	     */
	    public static HashMap<Integer, ArrayList<LXContactEntity>> combolDetailToMap(
	            ArrayList<LXContactEntity> entities) {
	        HashMap<Integer, ArrayList<LXContactEntity>> tempData = new HashMap<Integer, ArrayList<LXContactEntity>>();
	        if (entities != null && entities.size() > 0) {
	            for (int i = 0; i < entities.size(); i++) {
	                if (entities.get(i)!=null&&entities.get(i).getType()>0) {
	                    if (!entities.get(i).isDivide()) {
	                        int type = entities.get(i).getType();
	                        ArrayList<LXContactEntity> tempList = tempData.get(type);
	                        if (tempList == null) {
	                            tempList = new ArrayList<LXContactEntity>();
	                        }
	                        tempList.add(entities.get(i));
	                        tempData.put(type, tempList);
	                    }
	                }
	            }
	        }
	       return tempData;
	    }

	    /**
	     * Returns the cloud rows whose value matches no non-empty local value; cloud rows with an
	     * empty value are always kept. E.g. local "a","b" and cloud "b","c" give "c". localList is
	     * iterated whenever cloudList has rows, so it must then be non-null.
	     */
	    public static ArrayList<LXContactEntity> mergeDetailList(ArrayList<LXContactEntity> localList,
	            ArrayList<LXContactEntity> cloudList) {
	        ArrayList<LXContactEntity> resEntities = new ArrayList<LXContactEntity>();
	        if (cloudList != null && cloudList.size() > 0) {
	            for (int i = 0; i < cloudList.size(); i++) {
	                boolean hasSame = false;
	                for (int j = 0; j < localList.size(); j++) {
	                    if (!StrUtil.isEmpty(localList.get(j).getValue())
	                            && StrUtil.isNotEmpty(cloudList.get(i).getValue())
	                            && localList.get(j).getValue().equals(cloudList.get(i).getValue())) {
	                        hasSame = true;
	                    }

	                }
	                if (!hasSame) {
	                    resEntities.add(cloudList.get(i));
	                }
	            }
	        }
	        return resEntities;
	    }

	    /**
	     * Pairs local and cloud rows of the same kind. When values differ, the local row takes the
	     * cloud value, is flagged "update" and is returned. Local rows that already match, or have
	     * no cloud partner, are left out.
	     */
	    public static ArrayList<LXContactEntity> mergeDetailListByKind(ArrayList<LXContactEntity> localList,
	            ArrayList<LXContactEntity> cloudList) {
	        ArrayList<LXContactEntity> resEntities = new ArrayList<LXContactEntity>();

	        if (localList == null || localList.size() == 0) {
	            if (cloudList != null && cloudList.size() != 0) {
	                // With no local rows, the cloud list object itself is returned.
	                resEntities = cloudList;
	            }
	        } else {
	            if (cloudList != null && cloudList.size() != 0) {
	                for (int i = 0; i < localList.size(); i++) {
	                    LXContactEntity local = localList.get(i);
	                    if (local != null) {
	                        for (int j = 0; j < cloudList.size(); j++) {
	                            LXContactEntity cloud = cloudList.get(j);
	                            if (cloud != null) {
	                                if (local.getKind() == cloud.getKind()) {
	                                    // local.getValue() is dereferenced, so local rows need a
	                                    // non-null value. A local row is added again for each
	                                    // further cloud row of the same kind with a different
	                                    // value.
	                                    if (!local.getValue().equals(cloud.getValue())) {
	                                        local.setValue(cloud.getValue());
	                                        local.setFlag("update");
	                                        resEntities.add(local);
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	        return resEntities;
	    }

}
