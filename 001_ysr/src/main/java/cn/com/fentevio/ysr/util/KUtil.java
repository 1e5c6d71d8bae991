/*
 * Static helpers for a Teamcenter rich client: they allocate the next four-digit serial for
 * YSR8_INSPRecord items by scanning existing IDs, run saved queries by name, turn loose values
 * into numbers, find a schedule task by purpose, project and name, and list a task's predecessors.
 * The serial lookup and the task lookup both find a saved query through the session's ImanQuery
 * type. getNewINSPRecordNum calls the private max scan twice, once for the plain prefix and once
 * for its FX- form, and carries the running maximum between the two calls. Predecessor lookup may
 * first load the schedule through a SOA call so that the schedule's RAC interface has its
 * dependency cache filled.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentContextList;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.schedule.ScheduleViewApplication;
import com.teamcenter.rac.schedule.project.server.RACInterface.RACInterface;
import com.teamcenter.rac.schedule.project.server.RACInterface.RACInterfaceFactory;
import com.teamcenter.rac.schedule.scheduler.componentutils.TaskHelper;
import com.teamcenter.rac.schedule.soainterface.LoadSchedulesRunner;
import com.teamcenter.services.rac.projectmanagement._2011_06.ScheduleManagement;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class KUtil {
	public static final int SCH_TASK_TYPE_JIAGONG = 1;
	public static final int SCH_TASK_TYPE_FENPI = 5;
	public static final int SCH_TASK_TYPE_YIBAOJIAN = 3;
	public static final int SCH_TASK_STATE_YIJIANYAN = 4;

	/**
	 * Item type sent as the 类型 query entry, so only inspection record items are counted.
	 */
	private static final String TYPE_INSPRecord = "YSR8_INSPRecord";

	public KUtil() {
	}

	/**
	 * 获取指定前缀的当前数据库中的最大流水号
	 */
	private static int getINSPRecordMaxNum(String prefix,
										   TCComponentQuery query, int max)
			throws Exception {
		// 按零组件ID和类型查询
		String[] keys = { "零组件 ID", "类型" };
		String[] vals = { prefix, TYPE_INSPRecord };

		// Returns the larger of max and every numeric suffix found; the suffix starts at
		// prefix.length() - 1 because the prefix ends with the * wildcard, e.g. prefix ABC* and
		// item_id ABC0007 give substring 0007 and num 7.
		AIFComponentContext[] res = query.getExecuteResults(keys, vals);
		System.out.println("查询 " + prefix);
		System.out.println("查询结果数：" + res.length);
		for (AIFComponentContext context : res) {
			InterfaceAIFComponent comp = context.getComponent();
			String id = comp.getProperty("item_id");
			String numStr = id.substring(prefix.length() - 1);
			System.out.println(id);
			// An ID whose suffix isn't an integer is logged and counts as 0, so it never raises
			// max.
			int num = 0;
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
				System.out.println("#无法解析id：" + id);
				e.printStackTrace();
			}

			if (num > max) {
				max = num;
			}
		}
		return max;
	}

	/**
	 * 获取新零组件的流水号
	 */
	public static String getNewINSPRecordNum(String prefix, TCSession session)
			throws Exception {
		System.out.println("开始查询散部件检验记录流水...");
		// Finds the saved query named Item... by name; if it is missing, the method throws before
		// any search runs.
		TCComponentQueryType queryType = (TCComponentQueryType) session
				.getTypeComponent("ImanQuery");
		TCComponent query = queryType.find("Item...");
		if (query == null) {
			throw new Exception("没有找到查询：Item...");
		}

		// Appends the wildcard so the query matches every ID that starts with the prefix; a
		// trailing * passed in by the caller is kept as it is.
		if (!prefix.endsWith("*")) {
			prefix += "*";
		}

		int max = 0;
		// 按零组件ID查询
		max = getINSPRecordMaxNum(prefix, (TCComponentQuery) query, max);

		// The second scan reuses the wildcarded prefix with FX- in front and carries max over, so
		// the new number exceeds every serial under either form.
		prefix = "FX-" + prefix;
		// 按项目零组件ID查询
		max = getINSPRecordMaxNum(prefix, (TCComponentQuery) query, max);

		// Example: highest suffixes of 41 under the plain prefix and 17 under the FX- prefix give
		// max 41, then 42, formatted as 0042; reaching 10000 throws instead of widening the
		// four-digit field.
		max++;
		if (max > 9999) {
			throw new Exception("流水号已达到最大值");
		}

		String res = String.format("%04d", max);
		return res;
	}

	/**
	 * 读取TCForm中的属性
	 */
	public static TCProperty getNewlyAddedArrayProperty(String propName,
			TCComponentForm form, int count) throws Exception {
		// Returns null when the form has no property of that name, otherwise the form's property
		// object itself.
		TCProperty prop = form.getFormTCProperty(propName);
		if (prop == null) {
			return null;
		}
		int cnt = prop.getStringArrayValue().length;
		if (cnt == 0 && count > 0) {
			String[] val = new String[count];
			for (int i = 0; i < count; i++) {
				val[i] = "";
			}
			return prop;
		}
		return prop;
	}

	public static double getDoubleFromString(Object num, String numName)
			throws Exception {
		double res = 0.0;
		// Null or an empty string yields 0.0 without parsing; any other value is turned to text,
		// passed through TCUtil.getNumber and parsed, and any failure is rethrown with numName and
		// the raw value in the message.
		if ((num != null) && (!"".equals(num))) {
			try {
				res = Double.parseDouble(TCUtil.getNumber(num.toString()));
			} catch (Exception e) {
				throw new Exception("解析" + numName + "出错：" + num);
			}
		}
		return res;
	}

	public static int getIntFromString(Object num, String numName)
			throws Exception {
		int res = 0;
		// Same contract as getDoubleFromString, but the result comes from Integer.parseInt.
		if ((num != null) && (!"".equals(num))) {
			try {
				res = Integer.parseInt(TCUtil.getNumber(num.toString()));
			} catch (Exception e) {
				throw new Exception("解析" + numName + "出错：" + num);
			}
		}
		return res;
	}

	//获取计划任务的前序任务
	@SuppressWarnings("unchecked")
	public static List<TCComponent> getTaskpredecessors(
			TCComponentScheduleTask sch_task, TCSession s) throws Exception {

		// Stays false unless the schedule view already shows this task's schedule, in which case
		// the SOA load below is skipped.
		boolean iscurrentloaded = false;
		// Get the schedule for the schedule task

		TCComponent tccomponentschedule = TaskHelper
				.getScheduleForTask(sch_task);

		// Get the RAC Interface for the schedule
		RACInterfaceFactory ff = RACInterfaceFactory.singleton();
		// This interface answers the final predecessor query, so its dependency cache has to be
		// filled before that call.
		RACInterface rac_interface = ff.getRACInterface(s,
				tccomponentschedule);
		
		if(ScheduleViewApplication.getApplication() != null){
			TCComponent currentProject = ScheduleViewApplication.getApplication().getCurrentProject();
			if(currentProject!=null && currentProject.equals(tccomponentschedule)){
				System.out.println("时间表已在系统中加载");
				iscurrentloaded = true;
			}
		}
		
		if (!iscurrentloaded) {
			// Using the Load Schedules SOA operation, load the task
			// dependency information
			System.out.println("开始加载时间表...");
			// One container holding just this schedule's UID, so the load fetches only the task's
			// own schedule.
			ScheduleManagement.LoadScheduleContainer scheduleContainers[] = new ScheduleManagement.LoadScheduleContainer[1];
			scheduleContainers[0] = new ScheduleManagement.LoadScheduleContainer();
			scheduleContainers[0].scheduleUids = new String[] { tccomponentschedule
					.getUid() };

			LoadSchedulesRunner loadSchedulesRunner = new LoadSchedulesRunner(
					scheduleContainers);
			int status = loadSchedulesRunner.execute();

			Object results;
			ScheduleManagement.MultipleScheduleLoadResponses multipleScheduleLoadResponses;

			// A non-zero status or a result of any other type aborts with an exception before the
			// cache is touched.
			if ((status != 0)
					|| !((results = loadSchedulesRunner.getResults()) instanceof ScheduleManagement.MultipleScheduleLoadResponses)) {
				throw new Exception("时间表加载失败");
			}

			multipleScheduleLoadResponses = (ScheduleManagement.MultipleScheduleLoadResponses) results;
			ScheduleManagement.ScheduleLoadResponse[] scheduleLoadResponses = multipleScheduleLoadResponses.scheduleData;

			if ((scheduleLoadResponses != null)
					&& (scheduleLoadResponses.length > 0)) {

				// Only the first response is used, since one schedule UID was requested;
				// populateDependencyCache is looked up among the methods declared by the
				// interface's runtime class and called by reflection with setAccessible(true), so
				// a class lacking it makes getDeclaredMethod throw NoSuchMethodException.
				ScheduleManagement.ScheduleLoadResponse scheduleLoadResponse = scheduleLoadResponses[0];
				Class<? extends RACInterface> clazz = rac_interface
						.getClass();
				Method method = clazz.getDeclaredMethod(
						"populateDependencyCache",
						new Class[] { ScheduleManagement.ScheduleLoadResponse.class });
				method.setAccessible(true);
				method.invoke(rac_interface,
						new Object[] { scheduleLoadResponse });
			}
			System.out.println("时间表加载完成");
		}
		// Finally, get a list of the predecessor tasks for the task
		List<TCComponent> predecessors = rac_interface.getPredecessorTasks(sch_task);

		return predecessors;
	}
	
	/**
	 * 查询计划任务
	 * @param projectId 项目编码
	 * @param taskType 任务用途
	 * @param taskName 任务名称
	 */
	public static TCComponentScheduleTask searchScheduleTask(TCSession s, String projectId, String taskType, String taskName) {
		// The three entry names and values pair up by index, so their order must match in both
		// vectors.
		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		
		attrVec.add("任务用途");
		attrVec.add("项目编号");
		attrVec.add("名称");

		valVec.add(taskType);
		valVec.add(projectId); 
		valVec.add(taskName);
		
		String[] attrs = attrVec.toArray(new String[attrVec.size()]);
		String[] vals = valVec.toArray(new String[attrVec.size()]);

		// 按任务用途 + 项目编号 + 名称
		TCComponent[] tasks;
		try {
			// A query failure, including a missing saved query, is printed and turned into a null
			// result.
			tasks = query(s, "SearchSchedulTaskPLP_02", attrs, vals);
		} catch (TCException e) {
			e.printStackTrace();
			return null;
		}

		// Every match is printed but only the first is returned, cast to a schedule task; no match
		// gives null.
		if (tasks != null && tasks.length > 0) {
			for (TCComponent t : tasks) {
				System.out.println("task : " + t);
			}
			return (TCComponentScheduleTask) tasks[0];
		} else {
			return null;
		}
	}

	/**
	 * 系统查询方法
	 */
	public static TCComponent[] query(TCSession session, String strQueryName, String aryEntryName[], String aryEntryValue[]) throws TCException {
		// Finds the saved query by name, maps the entry names through the session's text service,
		// runs the query and returns the matches as components; aryEntryValue must be at least as
		// long as aryEntryName, because the logging loop indexes both.
		TCComponentQueryType imanQueryType = (TCComponentQueryType) session.getTypeComponent("ImanQuery");
		TCComponentQuery imancomponentquery = (TCComponentQuery) imanQueryType.find(strQueryName);
		
		if (imancomponentquery == null) {
			throw new TCException("没有找到查询：" + strQueryName);
		}
		
		aryEntryName = session.getTextService().getTextValues(aryEntryName);
		
		System.out.println("查询<" + strQueryName + ">");
		for (int i = 0; i < aryEntryName.length; i++) {
			System.out.println(aryEntryName[i] + " = " + aryEntryValue[i]);
		}

		TCComponentContextList componentContextList = imancomponentquery.getExecuteResultsList(aryEntryName, aryEntryValue);
		return componentContextList.toTCComponentArray();
	}
}
