/*
 * Static helpers for a Teamcenter rich client: reading preferences, finding items, revisions,
 * datasets, users, projects and schedules through saved queries or type lookups, walking BOM trees
 * to total part quantities, exporting and attaching dataset files, sending envelopes, and reading
 * rows straight from the Oracle database behind Teamcenter. No state is kept between calls, so
 * every method works only from its arguments and the session it is given. The database readers
 * pair up: a public wrapper opens a connection from a preference, hands it to a matching "Sub"
 * reader that converts column values by JDBC type, and closes it afterwards. BOM helpers build a
 * window on a revision, climb to its root line, and then recurse down through children keyed by
 * item ID plus the install-position property.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentBOMWindowType;
import com.teamcenter.rac.kernel.TCComponentContextList;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentEnvelope;
import com.teamcenter.rac.kernel.TCComponentEnvelopeType;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCComponentProjectType;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCComponentUserType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.util.MessageBox;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TCUtil {
	/**
	 * 获取首选项
	 * @param session
	 * @param location
	 * @param pid
	 * @return
	 */
	public static String[] getPreference(TCSession session,int location,String pid){
		String [] options = session.getPreferenceService().getStringValues(pid);
		return options;
	}
	
	/**
	 * 获取首选项的单个值
	 * @param session
	 * @param location
	 * @param pid
	 * @return
	 */
	public static String getPreference2(TCSession session,int location,String pid){
		String option = session.getPreferenceService().getStringValue(pid);
		return option;
	}
	
	/**
     * 获取ItemRevision的master form
     * @param itemRev
     * @return
     * @throws TCException
     */
    public static TCComponentForm getItemRevisionMasterForm(TCComponentItemRevision itemRev) throws TCException{
    	// A null revision, no children under the master-form relation, or a first child that is
    	// not a form all fall through to null; only the first related object is checked.
    	if(itemRev!=null){
    		AIFComponentContext[] contexts = itemRev.getChildren("IMAN_master_form_rev");
	    	if(contexts!=null&& contexts.length>0){
	    		InterfaceAIFComponent component = contexts[0].getComponent();
	    		if(component instanceof TCComponentForm){
	    			return (TCComponentForm)component;
	    		}
	    	}
    	}
    	return null;
    }
    
    /**
     * 根据ItemRevision的Id获取版本
     * @param item
     * @param revId
     * @return
     * @throws TCException
     */
    public static TCComponentItemRevision getItemRevisionFromItem(TCComponentItem item,String revId) throws TCException{
    	if(item!=null){
    		// Walks every revision of the item and returns the first whose revision ID equals
    		// revId exactly (case-sensitive); null when none match or the item is null.
    		AIFComponentContext[] contexts = item.getChildren("revision_list");
    		if(contexts != null && contexts.length > 0) {
    			for(int i = 0; i < contexts.length; i++) {
    				InterfaceAIFComponent component = contexts[i].getComponent();
    				if(component instanceof TCComponentItemRevision) {
    					TCComponentItemRevision itemRev = (TCComponentItemRevision)component;
    					if(itemRev.getProperty("item_revision_id").equals(revId)){
    						return itemRev;
    					}
    				}
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * 根据id查询以该id开头的对象的流水号
     * @param session
     * @param itemId
     * @param objectType
     * @return
     */
	public static String getSerialNo(TCSession session, String itemId,
			String objectType) {
		try {
			TCComponent[] comps = null;
			// An empty objectType runs the ID-only saved query with a trailing wildcard; otherwise
			// the second saved query also filters on Type.
			if(objectType.equals("")){
				comps = TCUtil.query(session, "零组件 ID",
						new String[] { "ItemID" }, new String[] { itemId + "*" });
			}else{
				comps = TCUtil.query(session, "零组件...",
						new String[] { "ItemID", "Type" }, new String[] {
								itemId + "*", objectType });
			}
			System.out.println("getSerialNo comps.len:"
					+ (comps == null ? 0 : comps.length));
			if (comps != null && comps.length > 0) {
				Integer maxId = 0;
				// The "00" pattern pads to at least two digits, so 9 becomes "09"; a maximum of 99
				// formats as "100".
				DecimalFormat df = new DecimalFormat("00");
				for (TCComponent comp : comps) {
					String pid = comp.getProperty("item_id");
					System.out.println("pid:" + pid);
					// Only the last two characters of each item ID are compared, so IDs are
					// expected to end in two digits.
					String pidSuffix = pid.substring(pid.length() - 2);

					if (Integer.parseInt(pidSuffix) > maxId) {
						maxId = Integer.parseInt(pidSuffix);
					}
				}
				return df.format(maxId + 1);
			} else {
				return "01";
			}
		} catch (TCException e) {

			e.printStackTrace();
		}
		return "01";

	}

    /**
     * 获取版本的序列
     * @param rev
     * @return
     */
    public static String getRevSeq(String rev){
        char[] revCh = rev.toUpperCase().toCharArray();
        Integer revI = revCh[0] -64;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(revI);
    }
    
    /**
     * 获取BOM行
     * @param session
     * @param revision
     * @return
     */
    public static TCComponentBOMLine getBOMLine(TCSession session,TCComponentItemRevision revision){
    	TCComponentBOMLine bomLine = null;
		try {
			TCComponentBOMWindowType bomWinType = (TCComponentBOMWindowType) session.getTypeComponent("BOMWindow");
			TCComponentBOMWindow window = bomWinType.create(null);
			// The window is locked before the top line is set and saved, then unlocked, so the
			// save happens under the lock.
			window.lock();
			bomLine = window.setWindowTopLine(null, revision, null, null);
			window.save();
			window.unlock();
		} catch (TCException e) {

			e.printStackTrace();
		}
		
		return bomLine;
    }
    
    /**
     * 获取BOM行
     * @param session
     * @param itemID
     * @return
     */
    public static TCComponentBOMLine getBOMLineWithID(TCSession session,String itemID){
    	TCComponentItem item = TCUtil.findItemByID(session, itemID);
    	TCComponentBOMLine bomLine = null;
    	if(item!=null){
    		try {
				bomLine = getBOMLine(session, item.getLatestItemRevision());
			} catch (TCException e) {
				e.printStackTrace();
			}
    	}
    	return bomLine;
    }
    
    /**
     * 比较BOM行的数量
     * @param preBomLine
     * @param currentBomLine
     * @return
     */
    public static Object compareBOMLineQuantity(TCComponentBOMLine preBomLine,TCComponentBOMLine currentBomLine){

		double currentQuantity = totalBOMLineQuantity(currentBomLine);
		double preQuantity = totalBOMLineQuantity(preBomLine);
		System.out.println(preQuantity+":"+currentQuantity);
		if(currentQuantity!=preQuantity){
			double [] quantity = new double[2];
			quantity[0] = preQuantity;
			quantity[1] = currentQuantity;
			return quantity;
		}
		return true;
    }
    /**
     * 在BOM树上计算子零件的总的数量
     * @param bomLine
     * @return
     */
    public static double totalBOMLineQuantity(TCComponentBOMLine bomLine){
    	double count = 0;
    	try {
    		//获取当前bomLine的属性
    		String itemID = bomLine.getProperty("bl_item_item_id");
    		String install = bomLine.getProperty("YSR8_InstallP_bom");
    		//向上查找到根
    		while (bomLine.parent()!=null) {
    			bomLine = bomLine.parent();
    		}
    		//通过递归
    		count += TCUtil.loop(bomLine,itemID+install, true);
		} catch (TCException e) {
			e.printStackTrace();
		}
    	
    	return count;
    }
    
    /**
     * @param bomLine 当前零件
     * @param itemID 删选零件ID
     * @param loopFlag 是否递归
     * @return
     * @throws TCException
     */
    private static double loop(TCComponentBOMLine bomLine,String itemID,Boolean loopFlag) throws TCException{
    	double count = 0;
    	//获取当前bomLine的子树
    	AIFComponentContext [] context = bomLine.getChildren();
    	String parentQuantity = bomLine.getProperty("bl_quantity");
    	// Blank bl_quantity is treated as one unit so the multiplication at the end never sees an
    	// empty string.
    	parentQuantity = parentQuantity.isEmpty()?"1":parentQuantity;
    	for(int i =0;i<context.length;i++){
    		TCComponentBOMLine children = (TCComponentBOMLine) context[i].getComponent();
    		String childrenID = children.getProperty("bl_item_item_id");
    		String install = children.getProperty("YSR8_InstallP_bom");
    		// A matching child is added directly and not descended into, so copies nested below a
    		// matching line are not counted.
    		if ((childrenID+install).equals(itemID)){
    			String quantity = children.getProperty("bl_quantity");
    			quantity = quantity.isEmpty()?"1":quantity;
    			count += Double.parseDouble(quantity);
    		}
    		else{
    			if(loopFlag){
    				count += TCUtil.loop(children,itemID,loopFlag);
    			}
    		}
    	}
    	
    	// Scaling by the parent quantity turns per-assembly counts into totals for the whole level
    	// above.
    	return count*Double.parseDouble(parentQuantity);
    }
    
    /**
     * 获取BOMLine的子零件
     * @param pbomLine
     * @param comps
     * @param map
     * @param mapItemId
     * @param set
     */
	public static void getBOMLineChildComps(TCComponentBOMLine pbomLine, Vector<TCComponentBOMLine> comps,
			Map<String, TCComponentBOMLine> map, Map<TCComponentBOMLine, String> mapItemId, Set<String> set) {

		try {
			String pitemId = pbomLine.getProperty("bl_item_item_id");

			AIFComponentContext[] context = pbomLine.getChildren();
			for (int i = 0; i < context.length; i++) {
				TCComponentBOMLine bomLine = (TCComponentBOMLine) context[i].getComponent();
				String itemId = bomLine.getProperty("bl_item_item_id");
				String install = bomLine.getProperty("YSR8_InstallP_bom");
				// Deduplication uses the same concatenated key as the quantity count, so the first
				// line found for a part at a position wins.
				if (!set.contains(itemId + install)) {
					comps.add(bomLine);
					set.add(itemId + install);
					map.put(itemId + install, bomLine);
					mapItemId.put(bomLine, pitemId);
				}
				// Recursion runs for every child, duplicate or not, so children of a repeated
				// assembly are still visited and can still be added.
				getBOMLineChildComps(bomLine, comps, map, mapItemId, set);
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
    /**
     * 比较BOM行的版本
     * @param preBomLine
     * @param currentBomLine
     * @return
     */
    public static boolean compareBOMLineRevId(TCComponentBOMLine preBomLine,TCComponentBOMLine currentBomLine){
		String currentRevId;
		try {
			currentRevId = currentBomLine.getItemRevision().getProperty("item_revision_id");
			
	    	String preRevId = preBomLine.getItemRevision().getProperty("item_revision_id");
			System.out.println(preRevId+":"+currentRevId);
	    	if(!currentRevId.equals(preRevId)){
				return false;
			}
		} catch (TCException e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }
    
	/**
	 * 创建Item
	 * @param session
	 * @param id
	 * @param name
	 * @param type
	 * @return
	 */
	public static TCComponentItem createItem(TCSession session, String id,
			String name, String type) {
		try {
			TCTypeService service = session.getTypeService();
			System.out.println("id-----" + id + "-----name-----" + name
					+ "-----type-----" + type);
			TCComponentItemType itemType = (TCComponentItemType) service
					.getTypeComponent("Item");
			TCComponentItem newItem = itemType.create(id, null, type, name, "",
					null);
			return newItem;
		} catch (TCException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
    * 创建Dataset
    * @param session
    * @param file
    * @param datasetName
    * @return
    */
   public static TCComponentDataset createDataset(TCSession session, File file, String datasetName){
       try {
           String refType = null;
           String objType = null;
           String fileName = file.getName().toLowerCase();
           // Branches are tested in order with endsWith on the whole name, so "docx" does not hit
           // the "doc" branch because it ends in "x".
           if (fileName.endsWith("doc")) {
               refType = "word";
               objType = "MSWord";
           }else if (fileName.endsWith("docx")) {
               refType = "word";
               objType = "MSWordX";
           }else if (fileName.endsWith("xls")) {
               refType = "excel";
               objType = "MSExcel";
           }else if (fileName.endsWith("xlsx")) {
               refType = "excel";
               objType = "MSExcelX";
           }else if (fileName.endsWith("jpg")) {
               refType = "JPEG_Reference";
               objType = "JPEG";
           }else if (fileName.endsWith("bmp")) {
               refType = "Image";
               objType = "Bitmap";
           }else if (fileName.endsWith("gif")) {
               refType = "GIF_Reference";
               objType = "GIF";
           }else if (fileName.endsWith("png")) {
               refType = "Image";
               objType = "Image";
           }else if (fileName.endsWith("zip")) {
               refType = "ZIPFILE";
               objType = "zip";
           }else if (fileName.endsWith("rar")) {
               refType = "YSR8_WinRAR";
               objType = "YSR8_WinRAR";
           }
           TCComponentDatasetType compType = (TCComponentDatasetType) session.getTypeService().getTypeComponent("Dataset");
           TCComponentDataset dataset = compType.create(datasetName, "description", objType);
           dataset.setFiles(new String[] { file.getAbsolutePath() }, new String[] { refType });
           return dataset;
       } catch (TCException e) {
           e.printStackTrace();
       }
       return null;
   }
   
   /**
    * 更新Dataset
    * @param dataset
    * @param file
    */
   public static void updateFile(TCComponentDataset dataset, File file){
        try {
        	String [] refNames = dataset.getTCProperty("ref_names").getStringArrayValue();
            dataset.replaceFiles(new File[]{file}, new String[]{file.getName()}, new String[]{""}, refNames);
        } catch (TCException e) {
            e.printStackTrace();
        } 
    }
   
	/**
	 * 查询对象
	 * @param session
	 * @param queryName
	 * @param aKey
	 * @param aVal
	 * @return
	 * @throws TCException
	 */
	public static TCComponent[] query(TCSession session, String queryName, String[] aKey, String[] aVal)throws TCException {
		
		TCComponentQueryType imanQueryType = (TCComponentQueryType)session.getTypeComponent("ImanQuery");
		TCComponentQuery imancomponentquery = (TCComponentQuery) imanQueryType.find(queryName);
		if (imancomponentquery == null) {
			System.out.println("未找到查询构建器 " + queryName + "!");
			return null;
		}
		// Entry keys are passed through the session text service before execution, so callers
		// supply key names rather than the localized labels the query form shows.
		aKey = session.getTextService().getTextValues(aKey);
		TCComponentContextList componentContextList = imancomponentquery.getExecuteResultsList(aKey, aVal);
		return componentContextList.toTCComponentArray();

	}

	/**
	 * 根据属性排序
	 * @param comps
	 * @param property
	 * @return
	 */
	public static TCComponent[] TCsort(TCComponent[] comps, String property) {
		// Keying by component pairs each object with its property value so the sort can carry both
		// together.
		Map<TCComponent, String> map = new HashMap<TCComponent, String>(); // 声明一个map临时存放集合中的元素
		int count = comps.length;
		for (TCComponent comp : comps) {
			try {
				map.put(comp, comp.getProperty(property));
			} catch (TCException e) {
				e.printStackTrace();
			}
		}
		List<Map.Entry<TCComponent, String>> list = new ArrayList<Map.Entry<TCComponent, String>>(
				map.entrySet()); // 转换为List对象
		Collections.sort(list, new Comparator<Map.Entry<TCComponent, String>>() { // 排序
					public int compare(Map.Entry<TCComponent, String> mapping1, Map.Entry<TCComponent, String> mapping2) {
						return mapping1.getValue().compareTo(mapping2.getValue());
					}
		});
		comps = new TCComponent[count];
		int i = 0;
		for (Map.Entry<TCComponent, String> mapping : list) {
			comps[i] = mapping.getKey();
			i++;
		}
		return comps;
	}
   
   
    /**
     * 根据物料号查询Item
     * @param session
     * @param itemID
     * @return
     */
    public static TCComponentItem findItemByID(TCSession session, String itemID){
        try {
            TCComponentItemType imancomponentitemtype = (TCComponentItemType)session.getTypeService().getTypeComponent("Item");
            return imancomponentitemtype.find(itemID);
        } catch (TCException e) {
            e.printStackTrace();
        }
        return null;
    }
   
    /**
     * Runs the "Schedules..." saved query on item_id and returns the first hit cast to a schedule,
     * or null when the query is missing, fails or finds nothing.
     */
    public static TCComponentSchedule findScheduleByID(TCSession session, String itemID){
    	Vector<String> attrVec = new Vector<String>();
    	Vector<String> valVec = new Vector<String>();
    	attrVec.add("item_id");
    	valVec.add(itemID);
    	
    	// The single attribute and value are built as Vectors and turned into arrays of the same
    	// length to match the parallel-array form query expects.
    	String[] attrs = attrVec.toArray(new String[attrVec.size()]);
        String[] vals = valVec.toArray(new String[attrVec.size()]);
        TCComponent[] schedules;
		try {
			schedules = query(session,"Schedules...",attrs,vals);
		} catch (TCException e) {
			e.printStackTrace();
			return null;
		}
    	if(schedules != null && schedules.length > 0){
    		return (TCComponentSchedule)schedules[0];
    	}
    	return null;
    }
   
    /**
     * Same lookup as findScheduleByID but filtered on project_id; only the first schedule found is
     * returned even if several match.
     */
    public static TCComponentSchedule findScheduleByProjectID(TCSession session, String projectID){
    	Vector<String> attrVec = new Vector<String>();
    	Vector<String> valVec = new Vector<String>();
    	attrVec.add("project_id");
    	valVec.add(projectID);
    	
    	String[] attrs = attrVec.toArray(new String[attrVec.size()]);
        String[] vals = valVec.toArray(new String[attrVec.size()]);
        TCComponent[] schedules;
		try {
			schedules = query(session,"Schedules...",attrs,vals);
		} catch (TCException e) {
			e.printStackTrace();
			return null;
		}
    	if(schedules != null && schedules.length > 0){
    		return (TCComponentSchedule)schedules[0];
    	}
    	return null;
    }
    /**
     * 根据relation,获取一个对象的下面指定类型的子零件
     * @param session
     * @param parent
     * @param relType
     * @param childType
     * @return
     */
    public static TCComponent getChildComponent(TCSession session, TCComponent parent,String relType,String childType){
        TCComponent child = null;
        try {
            AIFComponentContext[] context = (AIFComponentContext[])parent.getChildren(relType);
            for(int i=0;i< context.length;i++){
                TCComponent childPart = (TCComponent)context[i].getComponent();
                if(childPart.getProperty("object_type").equalsIgnoreCase(childType)){
                    child = childPart;
                    break;
                }
            }
        } catch (TCException e) {
            e.printStackTrace();
        }
        return child;
    }
    
    /**
     * 获取所有指定relation的子零件
     * @param session
     * @param parent
     * @param relType
     * @param childType
     * @return
     */
    public static ArrayList<TCComponent> getAllChildComponent(TCSession session, TCComponent parent,String relType,String childType){
    	ArrayList<TCComponent> childList = new ArrayList<TCComponent>();
    	TCComponent childPart = null;
    	try {
    		AIFComponentContext[] context = (AIFComponentContext[])parent.getChildren(relType);
    		
    		System.out.printf("getAllChildComponent.context.length========"+context.length);
    		for(int i=0;i< context.length;i++){
    			childPart = (TCComponent) context[i].getComponent();
    			System.out.printf("getAllChildComponent.childPart================"+childPart.getUid()+childPart.getProperty("object_name")+"========"+childPart.getProperty("object_type"));
    			if (childType.equals("")) {
					childList.add(childPart);
				}
    			else {
					if (childPart.getProperty("object_type").equalsIgnoreCase(childType)) {
						childList.add(childPart);
					}
				}
    		}
    	} catch (TCException e) {
    		e.printStackTrace();
    	}
    	return childList;
    }
    
    /**
     * 根据用户ID查询用户
     * @param session
     * @param userId
     * @return
     */
    public static TCComponentUser findUserById(TCSession session,String userId){
        try {
            TCComponentUserType userType = (TCComponentUserType)session.getTypeComponent("User");
            TCComponentUser user = userType.find(userId);
            return user;
        } catch (TCException e) {
            System.out.println("在系统中没有找到用户："+userId);
        }
        return null;
    }
    
    /**
     * 根据dataset name的唯一属性object_name查找dataset
     * @param session
     * @param objectName
     * @return
     * @throws TCException
     */
    public static TCComponentDataset findDatasetByObjectName(TCSession session ,String objectName) throws TCException {
        TCComponentDatasetType datasetType = (TCComponentDatasetType)session.getTypeComponent("Dataset");
        return  datasetType.find(objectName);
    }
    
    /**
     * 指定关系名,获取对象所在的伪文件夹
     * @param itemRev
     * @param relation
     * @return
     */
    public static TCComponentPseudoFolder getRevisionPseudoFolder(TCComponentItemRevision itemRev,String relation){
    	TCComponentPseudoFolder realtionFolder = null;
    	try{	
    		AIFComponentContext[] comps = itemRev.getChildren();
    		// The check on the first element skips the loop when the children array is empty or
    		// starts with null.
    		if (comps!=null && comps.length>0 && comps[0]!=null) {
    			for (int i=0;i<comps.length;i++) {
    				TCComponent comp = (TCComponent)comps[i].getComponent();
    				if (comp instanceof TCComponentPseudoFolder
    						&& comp.isTypeOf("PseudoFolder")) {
    					if (comp.getProperty("property_name").equalsIgnoreCase(relation)) {
    						realtionFolder = (TCComponentPseudoFolder)comp;
    						break;
    					}
    				}
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return realtionFolder;
    }
    
	/**
	 * 获取Item通过关系伪文件夹
	 * @param pseudoFolder
	 * @param itemObjType
	 * @param itemObjName
	 * @return
	 */
	public static TCComponentItem getPseudoItem(TCComponentPseudoFolder pseudoFolder, String itemObjType,
			String itemObjName) {
		TCComponentItem item = null;

		try {
			AIFComponentContext[] comps = pseudoFolder.getChildren();
			if (comps != null && comps.length > 0 && comps[0] != null) {
				for (int i = 0; i < comps.length; i++) {
					TCComponent comp = (TCComponent) comps[i].getComponent();
					if (comp instanceof TCComponentItem) {
						String objName = comp.getProperty("object_name");
						String objType = comp.getProperty("object_type");
						if (objType.equals(itemObjType) && objName.equals(itemObjName)) {
							item = (TCComponentItem) comp;
							break;
						}
					}
				}
			}

		} catch (TCException e) {
			e.printStackTrace();
		}

		return item;
	}
	
	/**
	 * 获取Item通过关系伪文件夹
	 * @param pseudoFolder
	 * @param item_id
	 * @return
	 */
	public static TCComponentItem getPseudoItem(TCComponentPseudoFolder pseudoFolder, String item_id) {
		TCComponentItem item = null;

		try {
			AIFComponentContext[] comps = pseudoFolder.getChildren();
			if (comps != null && comps.length > 0 && comps[0] != null) {
				for (int i = 0; i < comps.length; i++) {
					TCComponent comp = (TCComponent) comps[i].getComponent();
					if (comp instanceof TCComponentItem) {
						String objItem_id = comp.getProperty("item_id");
						if (objItem_id.equals(item_id)) {
							item = (TCComponentItem) comp;
							break;
						}
					}else if (comp instanceof TCComponentItemRevision) {
						TCComponentItem compitem = ((TCComponentItemRevision) comp).getItem();
						String objItem_id = compitem.getProperty("item_id");
						if (objItem_id.equals(item_id)) {
							item = compitem;
							break;
						}
					}
				}
			}

		} catch (TCException e) {
			e.printStackTrace();
		}

		return item;
	}
	
	/**
	 * 获取Item通过关系伪文件夹（Item对应的最新版本）
	 * @param pseudoFolder
	 * @param item_id
	 * @return
	 */
	public static TCComponentItemRevision getPseudoItem2(TCComponentPseudoFolder pseudoFolder, String item_id) {
		TCComponentItemRevision revision = null;

		try {
			AIFComponentContext[] comps = pseudoFolder.getChildren();
			if (comps != null && comps.length > 0 && comps[0] != null) {
				for (int i = 0; i < comps.length; i++) {
					TCComponent comp = (TCComponent) comps[i].getComponent();
					if (comp instanceof TCComponentItem) {
						String objItem_id = comp.getProperty("item_id");
						if (objItem_id.equals(item_id)) {
							revision = ((TCComponentItem) comp).getLatestItemRevision();
							break;
						}
					}else if (comp instanceof TCComponentItemRevision) {
						TCComponentItem compitem = ((TCComponentItemRevision) comp).getItem();
						String objItem_id = compitem.getProperty("item_id");
						if (objItem_id.equals(item_id)) {
							revision = (TCComponentItemRevision) comp;
							break;
						}
					}
				}
			}

		} catch (TCException e) {
			e.printStackTrace();
		}

		return revision;
	}
	
    // 输入路径,获取dataset关联文件
    public static File exportFileToDir(TCComponentDataset dataset, String filePath) {
        File exportFile = null;
        try {
            TCComponentTcFile[] files = dataset.getTcFiles();
            if(files.length == 1){
                exportFile = files[0].getFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exportFile;
    }
    /**
     * 输出dataset关联的文件
     * @param dataset
     * @param dir
     * @param fileTitle
     * @return
     */
    public static File exportFileToDir(TCComponentDataset dataset, String dir,
            String fileTitle) {
        File exportFile = null;
        try {
            TCComponentTcFile[] tcfiles = dataset.getTcFiles();
            if (tcfiles != null && tcfiles.length > 0) {
                String fileExt = tcfiles[0].getProperty("file_ext");
                File file = new File(dir, fileTitle + "." + fileExt);
                // A file already at the target path is deleted first so the export writes into a
                // free name.
                if (file.exists ()) {
                    file.delete ();
                }
                exportFile = tcfiles[0].getFile(dir, fileTitle + "." + fileExt);
            }
        }
        catch (TCException e) {
            e.printStackTrace();
        }
        return exportFile;
    }

    /**
     * 操作text文件
     * @param txt
     * @return
     * @throws IOException
     */
    public static String[] readTxt(File txt) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(txt));
        List<String> list = new ArrayList<String>();
        String line = null;
        while((line = br.readLine()) != null) {
            list.add(line);
        }
        br.close();
        
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * 获取dataset指定后缀的文件
     * @param dataset
     * @param extension
     * @param rename
     * @param export_path
     * @return
     * @throws TCException
     */
    public static File exportFile (TCComponentDataset dataset, String extension,
            String rename, String export_path) throws TCException {
        TCComponentTcFile tcFile = null;
        for (TCComponentTcFile tc_file : dataset.getTcFiles ()) {
            if (extension.equalsIgnoreCase (tc_file.getProperty ("file_ext"))) {
                tcFile = tc_file;
                break;
            }
        }
        if (tcFile != null) {
            File file = null;
            try {
                file = tcFile.getFile (export_path, rename);
            }
            catch (TCException e) {
                e.printStackTrace ();
            }
            return file;
        }
        return null;
    }
    
    /**
     * 保存文件到Dataset中
     * @param dataset
     * @param file
     */
    public static void saveFileToDataset(TCComponentDataset dataset,File file){
        try {
            String refType = "excel";
            dataset.setFiles(new String[] { file.getAbsolutePath() }, new String[] { refType });
        } catch (TCException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据项目ID查询项目
     * @param session
     * @param projectID
     * @return
     */
    public static TCComponentProject findProjectByID(TCSession session, String projectID){
    	TCComponentProject project = null;
		try {
			TCComponentProjectType projectType = (TCComponentProjectType) session
					.getTypeComponent("TC_Project");
			project = projectType.find(projectID);
		} catch (TCException e) {
			e.printStackTrace();
		}
		return project;
    }
    
	/**
	 * 发送邮件
	 * 
	 * @param session
	 * @param subject
	 * @param message
	 * @param comp
	 * @param users
	 */
	public static void sendMail(TCSession session, String subject, String message, TCComponent[] comp,
			TCComponentUser[] users) {
		try {
			TCComponentEnvelopeType envelopeType = (TCComponentEnvelopeType) session.getTypeComponent("Envelope");
			TCComponentEnvelope envelope = envelopeType.create(subject, message,
					"Envelop");
			envelope.addReceivers(users);
			envelope.addAttachments(comp);
			envelope.send();
		} catch (TCException e) {
			e.printStackTrace();
		}

	}
    
	/**
	 * 根据LOVName获取LOVVALUE
	 * @param session
	 * @param lovName
	 * @return
	 */
    public static LinkedHashMap<String, String> getlovValues(TCSession session, String lovName) {
    	try {
    	    LinkedHashMap<String, String> lovVal = new LinkedHashMap<String, String>();
    	    TCComponentListOfValuesType lovType = (TCComponentListOfValuesType)session.getTypeComponent("ListOfValues");
    	    TCComponentListOfValues[] lovs = lovType.find(lovName);
    	    if(lovs == null || lovs.length <= 0) return null;
    	    TCComponentListOfValues lov = lovs[0];
    	    ListOfValuesInfo lovInfo = lov.getListOfValues();
    	    
    	    String[] code = lovInfo.getStringListOfValues();
    	    String[] name = lovInfo.getLOVDisplayValues();
    	    if(code == null || name == null) return lovVal;
    	    // Codes and display values are paired by index, so name must be at least as long as
    	    // code.
    	    for(int i = 0; i < code.length; i++){
    	        lovVal.put(code[i], name[i]);
    	    }
    	    return lovVal;
    	} catch (TCException e) {
    	    e.printStackTrace();
    	}
    	return null;
    }
    
    public static Connection getDBConn(TCSession session) {
        Connection connection = null;
        
        String loginInfo = getPreference2(session, 4, "YSR_db_host_logon");
        try {
        	Vector<String> loginInfos = CommonUtil.split2Vector(loginInfo, "=");
        	if(loginInfo.equals("") || loginInfos.size()!=3) {
                MessageBox.post("无法获取数据库连接信息,请查看首选项YSR_db_host_logon配置0!", "错误", 1);
                return null;
            }
        	String dbUrl = loginInfos.get(0);
        	String userName = loginInfos.get(1);
        	String password = loginInfos.get(2);
        	
            Class.forName("oracle.jdbc.OracleDriver");
            connection = DriverManager.getConnection("jdbc:oracle:thin:@" + dbUrl, userName, password);
            // Auto-commit is turned off for the connection. The getDBInfo*Sub readers never close or
            // commit the connection they are given.
            connection.setAutoCommit(false);
            return connection;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 读取TC DB中的数据
     * @param session
     * @param sql
     * @return
     */
    public static Object getDBInfo(TCSession session, String sql) {
    	// The connection is closed in finally, so it is released whether the reader returns a
    	// value, returns null, or throws.
    	Connection connection = getDBConn(session);
    	try {
    		return getDBInfoSub(connection, sql);
    	} finally {
    		closeConn(connection);
    	}
    }
    
    /**
     * Null-safe close used by the three public readers; a failure to close is printed and not
     * rethrown.
     */
    private static void closeConn(Connection connection) {
    	if(connection != null) {
    		try {
    			connection.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Reads only the first column of the first row and converts it by its JDBC type: VARCHAR to
     * String, NUMERIC to int, DATE to java.sql.Date, TIMESTAMP as is, CLOB read fully into a
     * String, and any other type to "". A SQL NULL in a found row becomes "". With no rows the
     * result is null, and a SQLException also gives null.
     */
    public static Object getDBInfoSub(Connection connection, String sql) {
        if(connection == null) {
            MessageBox.post("无法获取数据库连接信息，请查看数据库配置1！", "错误", 1);
            return null;
        }
        Object value = null;
        
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            // Column name and type are taken once from the result metadata, before reading the
            // row, and used for the single value.
            String columnName = rs.getMetaData().getColumnName(1);
            int columnType = rs.getMetaData().getColumnType(1);
            if(rs.next()) {
                switch (columnType) {
                    case Types.VARCHAR:
                        value = rs.getString(columnName);
                        break;
                    case Types.NUMERIC:
                        value = rs.getInt(columnName);
                        break;
                    case Types.DATE:
                        Timestamp timestamp = rs.getTimestamp(columnName);
                        if(timestamp != null) {
                            value = new Date(timestamp.getTime());
                        }
                        break;
                    case Types.TIMESTAMP:
                        value = rs.getTimestamp(columnName);
                        break;
                    case Types.CLOB:
                        try {
                            Clob clob = rs.getClob(columnName);
                            if(clob != null) {
                                Reader inStream = clob.getCharacterStream();
                                // The buffer is sized to the CLOB's length so one read call fills
                                // the whole text.
                                char[] c = new char[(int)clob.length()];
                                inStream.read(c);
                                value = new String(c);
                                inStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        value = "";
                        break;
                }
                if(value == null) {
                    value = "";
                }
            }
            rs.close();
            statement.close();
            return value;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    /**
     * Opens a connection from the preference, reads the first column of every row through
     * getDBInfo2Sub, and closes the connection afterwards.
     */
    public static Vector<Object> getDBInfo2(TCSession session, String sql) {
    	Connection connection = getDBConn(session);
        try {
            return getDBInfo2Sub(connection, sql);
        } finally {
            closeConn(connection);
        }
    }
    
    /**
     * Collects the first column of every row, converted by the same type rules as getDBInfoSub,
     * into a Vector in row order; no rows give an empty Vector, while a null connection or a
     * SQLException give null.
     */
    public static Vector<Object> getDBInfo2Sub(Connection connection, String sql) {
        if(connection == null) {
            MessageBox.post("无法获取数据库连接信息，请查看数据库配置2！", "错误", 1);
            return null;
        }
        Vector<Object> vecData = new Vector<Object>();
        
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            String columnName = rs.getMetaData().getColumnName(1);
            int columnType = rs.getMetaData().getColumnType(1);
            
            while(rs.next()) {
                Object value = null;
                switch (columnType) {
                    case Types.VARCHAR:
                        value = rs.getString(columnName);
                        break;
                    case Types.NUMERIC:
                        value = rs.getInt(columnName);
                        break;
                    case Types.DATE:
                        Timestamp timestamp = rs.getTimestamp(columnName);
                        if(timestamp != null) {
                            value = new Date(timestamp.getTime());
                        }
                        break;
                    case Types.TIMESTAMP:
                        value = rs.getTimestamp(columnName);
                        break;
                    case Types.CLOB:
                        try {
                            Clob clob = rs.getClob(columnName);
                            if(clob != null) {
                                Reader inStream = clob.getCharacterStream();
                                char[] c = new char[(int)clob.length()];
                                inStream.read(c);
                                value = new String(c);
                                inStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        value = "";
                        break;
                }
                if(value == null) {
                    value = "";
                }
                vecData.add(value);
            }
            rs.close();
            statement.close();
            return vecData;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    /**
     * Opens a connection from the preference, reads all columns of every row through
     * getDBInfo3Sub, and closes it afterwards.
     */
    public static Vector<Hashtable<String, Object>> getDBInfo3(TCSession session, String sql) {
    	Connection connection = getDBConn(session);
        try {
            return getDBInfo3Sub(connection, sql);
        } finally {
            closeConn(connection);
        }
    }
    
    /**
     * Turns each row into a Hashtable from column name to converted value and returns the rows in
     * order; the conversion rules match getDBInfoSub for each column. Keys are the names reported
     * by the result metadata, so callers look values up by those names.
     */
    public static Vector<Hashtable<String, Object>> getDBInfo3Sub(Connection connection, String sql) {
        if(connection == null) {
            MessageBox.post("无法获取数据库连接信息，请查看数据库配置3！", "错误", 1);
            return null;
        }
        Vector<Hashtable<String, Object>> vecData = new Vector<Hashtable<String,Object>>();
        
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            
            // Names and types of every column are read once up front so each row only fetches
            // values.
            String[] columnNames = new String[rs.getMetaData().getColumnCount()];
            int[] columnTypes = new int[rs.getMetaData().getColumnCount()];
            for(int i = 0; i < columnNames.length; i++) {
                columnNames[i] = rs.getMetaData().getColumnName(i+1);
                columnTypes[i] = rs.getMetaData().getColumnType(i+1);
            }
            while(rs.next()) {
                Hashtable<String, Object> dataTable = new Hashtable<String, Object>(); 
                for(int i = 0; i < columnNames.length; i++) {
                    Object value = null;
                    switch (columnTypes[i]) {
                        case Types.VARCHAR:
                            value = rs.getString(columnNames[i]);
                            break;
                        case Types.NUMERIC:
                            value = rs.getInt(columnNames[i]);
                            break;
                        case Types.DATE:
                            Timestamp timestamp = rs.getTimestamp(columnNames[i]);
                            if(timestamp != null) {
                                value = new Date(timestamp.getTime());
                            }
                            break;
                        case Types.TIMESTAMP:
                            value = rs.getTimestamp(columnNames[i]);
                            break;
                        case Types.CLOB:
                            try {
                                Clob clob = rs.getClob(columnNames[i]);
                                if(clob != null) {
                                    Reader inStream = clob.getCharacterStream();
                                    char[] c = new char[(int)clob.length()];
                                    inStream.read(c);
                                    value = new String(c);
                                    inStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            value = "";
                            break;
                    }
                    // Replacing SQL NULL with "" is required here because Hashtable rejects null
                    // values and put would throw.
                    if(value == null) {
                        value = "";
                    }
                    
                    dataTable.put(columnNames[i], value);
                }
                vecData.add(dataTable);
            }
            rs.close();
            statement.close();
            return vecData;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    /**
     * 转义SQL字符串字面量中的单引号
     * @param value
     * @return
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 获取分类
     * @param session
     * @param PKLASSI
     * @return
     */
    public static Vector<Hashtable<String, Object>> GetCls_Class(TCSession session, String PKLASSI) {
        String sql = String.format("SELECT PCID, PNAME FROM psmlb0 WHERE PKLASSI = '%s'", escapeSql(PKLASSI));
        return getDBInfo3(session, sql);
    }
    
    /**
     * 获取分类中的实例ID
     * @param session
     * @param PCID
     * @return
     */
    public static Vector<Object> GetCls_Instance(TCSession session, String PCID) {
        String sql = String.format("SELECT PID FROM picm0 WHERE PCID = '%s'", escapeSql(PCID));
        return getDBInfo2(session, sql);
    }
    
    /**
     * 执行SQL获取分类实例信息
     * @param session
     * @param sql
     * @return
     */
    public static Vector<Hashtable<String, Object>> GetCls_InstanceInfo(TCSession session, String sql) {
    	return getDBInfo3(session, sql);
    }
    
    /**
     * 获取分类实例的PSM01、PSM02属性
     * @param session
     * @param PCID
     * @return
     */
    public static LinkedHashMap<String, String> GetCls_InstanceInfo2(TCSession session, String PCID) {
        String sql = String.format("SELECT PSM01, PSM02 FROM picm0 WHERE PCID = '%s'", escapeSql(PCID));
        Vector<Hashtable<String, Object>> vecData = getDBInfo3(session, sql);
        if(vecData == null) {
            return null;
        }
        
        LinkedHashMap<String, String> lovVal = new LinkedHashMap<String, String>();
        for(Hashtable<String, Object> hashtable : vecData) {
            lovVal.put(hashtable.get("PSM01").toString(), hashtable.get("PSM02").toString());
        }
        
        return lovVal;
    }

    /**
     * 获取指定ScheduleTask之前置物料号
     * @param session
     * @param currScheduTaskUID
     * @return
     */
    public static ArrayList<String> getNextScheduTaskItemID(TCSession session, String currScheduTaskUID) {
        // Selects the item ID of every schedule task that is the primary object of a relation
        // whose secondary object has the given UID.
        String sql = String.format("SELECT PSCHEDULETASK.PITEM_ID FROM PSCHEDULETASK, PIMANRELATION WHERE PSCHEDULETASK.PUID = PIMANRELATION.RPRIMARY_OBJECTU AND RSECONDARY_OBJECTU = '%s'", escapeSql(currScheduTaskUID));
        Vector<Object> res = getDBInfo2(session, sql);
        if(res == null) {
            return null;
        }
        
        ArrayList<String> list = new ArrayList<String>();
        // Each value comes back from the single-column reader already converted, so toString gives
        // its text form.
        for(Object object : res) {
            list.add(object.toString());
        }
        
        return list;
    }
    
    /**
     * 根据首选项存储的模板Item ID,导出模板数据集的文件
     * @param session
     * @param templeteCfgName
     * @param templeteName
     * @return
     */
	public static File findTemplete(TCSession session, String templeteCfgName, String templeteName) {
		File reportFile = null;
		try {
			String itemID = getPreference2(session, 4, templeteCfgName);
			if (itemID == null || itemID.equals("")) {
				MessageBox.post(AIFUtility.getActiveDesktop(),
						"首选项" + templeteCfgName + "未配置...", "提示", 4);
				return null;
			} else {
				TCComponentItem item = TCUtil.findItemByID(session, itemID);
				if (item == null) {
					MessageBox.post(AIFUtility.getActiveDesktop(), "未找到模板Item...", "提示",
							4);
					return null;
				}
				TCComponentDataset dataset = (TCComponentDataset) item
						.getLatestItemRevision().getRelatedComponent("IMAN_specification");
				if (dataset == null) {
					MessageBox.post(AIFUtility.getActiveDesktop(), "没有找到模板数据集...",
							"提示", 4);
					return null;
				}
				// Exporting under a fixed title into the temp directory means a later call with
				// the same title replaces the earlier copy, because exportFileToDir deletes an
				// existing file first.
				reportFile = TCUtil.exportFileToDir(dataset, System.getProperty("java.io.tmpdir"), templeteName);
				if (reportFile == null) {
					MessageBox.post(AIFUtility.getActiveDesktop(), "没有可以引用的模板...",
							"提示", 4);
					return null;
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
		
		System.out.println("reportFile:"+reportFile.getPath());
		
		return reportFile;
	}
    
    
	/**
	 * 转换图片格式，转换后删除源文件
	 * @param source
	 * @param formatName
	 * @param result
	 */
	public static void convert(String source, String formatName, String result) {
		BufferedImage src = null;
		File sourceFile = null;
		try {
			sourceFile = new File(source);
			System.out.println(sourceFile.getAbsolutePath());
			src = javax.imageio.ImageIO.read(sourceFile);
			javax.imageio.ImageIO.write(src, formatName, new File(result));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (src != null) {
				src.flush();
				src = null;
			}
			sourceFile.delete();
		}
	}
	
	/**
	 * 将字符串转换为半角
	 * @param text
	 * @return
	 */
	public static String getNumber(String text) {
		if (text != null && text.length() > 0) {
			char[] charArray = text.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				int charIntValue = (int) charArray[i];
				// Characters outside these two cases are copied unchanged, so ordinary ASCII text
				// passes through as it was.
				if (charIntValue >= 65281 && charIntValue <= 65374) {
					charArray[i] = (char) (charIntValue - 65248);
				} else if (charIntValue == 12288) {
					charArray[i] = (char) 32;
				}
			}
			text = new String(charArray);
		} else {
			text = "0";
		}
		return text;
	}   
}
