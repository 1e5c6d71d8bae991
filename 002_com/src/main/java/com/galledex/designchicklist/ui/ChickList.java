/*
 * Shows an SWT dialog for filling in and reviewing a workflow checklist. The top group picks a
 * checklist type, a step and a check round, and the table below holds one Row per check item
 * across eight columns. The dialog is built either for a workflow task or for an item revision.
 * For a task, the root task, its started sub task (currentjob) and its target item revisions
 * decide what may be edited and saved; for an item revision, saving starts disabled and stored
 * results are browsed. Rows come from OracleConnet queries through getContent into the
 * TableViewer, and go back out through collectTableData into saveCheckResult or an OutputToExcel
 * export. Shared fields such as TUID, stepitem, maxtime, finishobject and the one-shot
 * chicker/chickcod/chickdat values tie the listeners together, so open() has to run getUID before
 * setTypeName and setOtherData.
 */
package com.galledex.designchicklist.ui;

import com.galledex.designchicklist.MessageBox.MessageBox;
import com.galledex.designchicklist.handlers.Row;
import com.galledex.designchicklist.handlers.TableContentProvider;
import com.galledex.designchicklist.handlers.TableLabelProvider;
import com.galledex.designchicklist.program.OracleConnet;
import com.galledex.designchicklist.program.OutputToExcel;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCAttachmentScope;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentSignoff;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCComponentUserType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A plain SWT Dialog subclass: open() builds its own shell and runs its own event loop, so a call
 * to open() returns only after the shell has been disposed.
 */
public class ChickList extends Dialog
{
	/**
	 * Created in open(); every widget below is laid out on it with absolute bounds, and changesize
	 * rescales them from its current size.
	 */
	private Shell dialogShell;
	private Group group1;
	private Label label1;
	private Button printoutf;
	private TableColumn tableColumn1;
	private TableColumn tableColumn7;
	private TableColumn tableColumn6;
	private TableColumn tableColumn5;
	private TableColumn tableColumn4;
	private TableColumn tableColumn3;
	private TableColumn tableColumn2;
	private TableColumn tableColumn8;
	private TableViewer tableViewer ;
	private Table table;
	private ScrolledComposite scrolledComposite1;
	private Button cancel;
	private Button save;
	private Button filterfalse;
	private Button printout;
	private Button showall;
	private Label label7;
	private Group group3;
	private Button chickenter;
	private Button chicknoinvolved;
	private Combo chickstep;
	private Label label6;
	private Text chickuser;
	private Combo chicktimes;
	private Label label5;
	private Label label4;
	private Combo chicktype;		
	private Text chickdate;
	private Text chicknum;
	private Label label3;
	private Label label2;
	private Group group2;	

//===================================================================
//=========================================================    变量
//===================================================================
	
	private String[] dbpram;
	/**
	 * Base column widths at the 980 x 633 start size; they add up to 895, the start width of the
	 * table. changesize multiplies each by xScale.
	 */
	private int[] tablewidth = new int[]{40,100,275,60,80,70+70,70+70,60};
	private TCComponentItemRevision itemRev = null;
	/**
	 * Doubles as the viewer's column property names, and TableCellModifier maps a property back to
	 * its column through indexOf. The order must therefore match the argument order of the Row
	 * constructor: number, type, content, not-involved, result, record, designer answer,
	 * not-accepted.
	 */
	private static final String[] columnTitles = new String[]{"序号","类型","检查内容","不涉及","审查结果","审查记录","设计师解答","不接受"};
	/**
	 * itemIds, itemRevids and designers are parallel arrays filled by getImformationOfItemrev and
	 * read with the same index in chickSave.
	 */
	private String[] itemIds;               //零组件版本的UID
	private String[] itemRevids;
	private String[] designers;
	/**
	 * Rows from OracleConnet.getTypeContent. In stored results, index 7 holds the sequence number
	 * and indexes 8 to 10 hold the checker, the code and the date that getContent copies out.
	 */
	private List<String[]> typecontent;
	/**
	 * Null in item revision mode; canModify, setOtherData and showAllData branch on it.
	 */
	private TCComponentTask task = null;
	private boolean isitemrev = false;
	/**
	 * The workflow uid used for every result query. In workflow mode it is the root task uid; in
	 * item revision mode it is column 1 of the chosen taskuids row.
	 */
	private String TUID;	
	int[] cellToWrite = new int[]{0,1,2,5,6,7,10};
	private TCComponentItemRevision[] itemrevs = null;
	private TCComponentTask roottask;
	private String currentjob;
	/**
	 * Column titles that an editing reviewer may change; TableCellModifier.canModify accepts a
	 * property only if it appears in the array it was given.
	 */
	private String[] canmodifyproperty = new String[]{"不涉及","审查结果","审查记录"};
	/**
	 * Empty, so a cell modifier built with it refuses every column.
	 */
	private String[] canmodifyproperty1	= new String[]{};
	/**
	 * Given to the current job in the steps named 工艺审查 or 光绘; adds the designer answer column.
	 */
	private String[] canmodifyproperty2	= new String[]{"不涉及","审查结果","审查记录","设计师解答"};
	/**
	 * Given to the current job when isReject finds the last other task rejected; adds the
	 * not-accepted column.
	 */
	private String[] canmodifyproperty4	= new String[]{"不涉及","审查结果","审查记录","设计师解答","不接受"};
	/**
	 * Number of stored check rounds for TUID and the shown step, as returned by getCheckedCount;
	 * setOtherData, chickEnter and the step listener refresh it.
	 */
	private int maxtime;
	/**
	 * Snapshot of the full table taken while the failed-items filter is on, and null otherwise;
	 * chickSave saves it in place of the filtered table.
	 */
	private Vector<String[]> finishobject;	
	/**
	 * Cleared after a save made outside the current job, after which validate turns the save
	 * button into the disabled "已保存" state.
	 */
	private boolean iscansave = true;
	private boolean isfirst = true;
	private Button printcurrent;
	private String itemUID;	
	/**
	 * Rows from getTypeName, one per distinct workflow uid: index 0 is the text shown in the type
	 * combo and index 1 is the uid. The list order matches the combo items.
	 */
	private List<String[]> taskuids;
	/**
	 * Rows from getStepName, one per distinct shown step: index 0 is the step name matched against
	 * currentjob and index 1 is the text in the step combo. The list order matches the combo
	 * items.
	 */
	private List<String[]> stepitem;
	private String selectedstep = "null";
	/**
	 * Used twice by the table painting code, as the pixel height of one wrapped line and as the
	 * assumed pixel width of one character.
	 */
	final int TEXT_MARGIN = 12;		
	/**
	 * chicker, chickcod and chickdat are one-shot values copied from the first stored row by
	 * getContent; setOtherData or chickEnter writes each into its field and sets it back to null.
	 */
	private String chicker;
	private String chickcod;
	private String chickdat;
	/**
	 * Current size divided by the base size fx by fy; both start at 1 because open() sets the
	 * shell to exactly 980 x 633.
	 */
	float xScale = 1.0f;
	float yScale = 1.0f;		
	float fx = 980.0f;
	float fy = 633.0f;
	/**
	 * Filled by collectOutPutData just before an export of the current table.
	 */
	private List<ArrayList<String>> OutPutData;//输出用的	
	/**
	 * When it is "FALSE", isCurrentJob checks the shown step against the running task; any other
	 * value makes every step count as the current job.
	 */
	private String clstate ;
	/**
	 * Substrings that mark audit text lines as headers or noise; getprofiles drops every line
	 * containing one of them.
	 */
	private String[] removecontext ;
	/**
	 * Last task step name looked up by isCurrentJob for the shown step.
	 */
	private String taskStepName;
	
//===================================================================
//=======================================================    main方法
//===================================================================	
	public  static void main(String[] args) 
	{
		// Runs the dialog through the two-argument constructor, so dbpram, task and itemRev all
		// stay null.
		try 
		{
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ChickList inst = new ChickList(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
//===================================================================
//=====================================================构造方法
//===================================================================		
	public ChickList(org.eclipse.swt.widgets.Shell parent, int style) 
	{
		super(parent, style);
		// Only this constructor sets a default state; the other two take clstate from the caller.
		clstate = "FALSE";
		removecontext = new String[]{"流程名称 ","描述","流程模板名","所有者","创建日期","操作","---","级别"};
	}
	public ChickList(org.eclipse.swt.widgets.Shell parent, int style, String[] dbpram,String clstate,TCComponentItemRevision itemRev) 
	{
		// Item revision mode: isitemrev makes open() disable save and the not-involved button, and
		// getUID later reads the revision uid.
		super(parent, style);
		removecontext = new String[]{"流程名称 ","描述","流程模板名","所有者","创建日期","操作","---","级别"};
		this.dbpram = dbpram;
		this.clstate = clstate;
		this.itemRev = itemRev;
		isitemrev = true;
	}
	public ChickList(org.eclipse.swt.widgets.Shell parent, int style, String[] dbpram,String clstate,TCComponentTask task) 
	{
		// Workflow mode: getCurrentJob runs before open(), so roottask and currentjob are ready
		// when open() calls getUID and setTypeName. isitemrev is still false at that point, so the
		// sub task scan does run.
		super(parent, style);	
		removecontext = new String[]{"流程名称 ","描述","流程模板名","所有者","创建日期","操作","---","级别"};
		this.dbpram = dbpram;
		this.clstate = clstate;
		this.task = task; 
		getCurrentJob();
		isitemrev = false;
	}
	public void open() 
	{
		try 
		{
			Display display = Display.getDefault();
			// PRIMARY_MODAL blocks input to the parent shell while this one is open.
			dialogShell = new Shell(display, SWT.SHELL_TRIM | SWT.PRIMARY_MODAL);
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			// Must stay equal to fx and fy, or the first move event would rescale every widget.
			dialogShell.setSize(980, 633);
            Image image = new Image(null ,getClass().getResourceAsStream("icons/defaultIcon.png"));
            dialogShell.setImage(image);
			// Moves and resizes both rescale; a plain move recomputes the same scale and sets the
			// same bounds again.
			dialogShell.addControlListener(new ControlListener()
			{
				public void controlMoved(ControlEvent arg0)
				{
					changesize();
				}
				public void controlResized(ControlEvent arg0)
				{
					changesize();
				}
			});
			dialogShell.setText("编辑检查表");
			//设置大框
			group1 = new Group(dialogShell, SWT.NONE);
			group1.setLayout(null);
			group1.setText("编辑检查表");
			group1.setBounds(12, 12, 948, 582);
//===============================================================================================
//=================================================================检查条件框
//===============================================================================================
			group2 = new Group(group1, SWT.NONE);
			group2.setLayout(null);
			group2.setText("检查条件");
			group2.setBounds(12, 29, 924, 132);
//============================================================编号
			label1 = new Label(group2, SWT.NONE);
			label1.setText("编  号：");
			label1.setBounds(67, 24, 86, 20);
			label1.setAlignment(SWT.RIGHT);
			label2 = new Label(group2, SWT.NONE);
			label2.setText("检 查 日 期：");
			label2.setBounds(67, 59, 86, 20);
			label2.setAlignment(SWT.RIGHT);
			label3 = new Label(group2, SWT.NONE);
			label3.setText("检 查 类 型：");
			label3.setBounds(67, 100, 86, 20);
			label3.setAlignment(SWT.RIGHT);
			chicknum = new Text(group2, SWT.BORDER);
			chicknum.setBounds(159, 21, 174, 20);	
			chickdate = new Text(group2, SWT.BORDER);
			chickdate.setBounds(159, 56, 174, 20);
			// The check date defaults to today in yyyy-MM-dd; setOtherData may overwrite it with a
			// stored date.
			String checkDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();	
			chickdate.setText(checkDateStr);
			chicktype = new Combo(group2, SWT.NONE);
			chicktype.setBounds(159, 97, 174, 20);
			chicktype.setVisibleItemCount(20);	
			// A ModifyListener also fires on programmatic setText, so setTypeName's
			// chicktype.setText in workflow mode reaches getUID(0), which returns at once because
			// task is set.
			chicktype.addModifyListener(new ModifyListener() 
			{
				@Override
				public void modifyText(ModifyEvent arg0) 
				{
					getUID(0);
				}
			});			
			label4 = new Label(group2, SWT.NONE);
			label4.setText("检 查 次 数：");		
			label4.setBounds(418, 24, 98, 20);
			label4.setAlignment(SWT.RIGHT);
			label5 = new Label(group2, SWT.NONE);
			label5.setText("检 查 人：");
			label5.setBounds(418, 59, 98, 20);
			label5.setAlignment(SWT.RIGHT);
			label6 = new Label(group2, SWT.NONE);
			label6.setText("检 查 步 骤：");
			label6.setBounds(418, 100, 98, 23);
			label6.setAlignment(SWT.RIGHT);	
			chicktimes = new Combo(group2, SWT.NONE);
			chicktimes.setBounds(520, 21, 83, 20);
			chicktimes.setVisibleItemCount(20);		
			// Only the latest round may be saved, so every change of the round text re-checks
			// isMaxComboItem for both buttons.
			chicktimes.addModifyListener(new ModifyListener() 
			{
				@Override
				public void modifyText(ModifyEvent arg0)
				{
					save.setEnabled(isMaxComboItem());
					chicknoinvolved.setEnabled(isMaxComboItem());					
				}
			});			
			chickuser = new Text(group2, SWT.BORDER);
			chickuser.setBounds(520, 56, 174, 20);
			chickuser.setEditable(false);				
			// READ_ONLY, so the step text is always one of the stepitem entries or empty.
			chickstep = new Combo(group2,SWT.READ_ONLY);
			chickstep.setBounds(520, 97, 174, 20);
			chickstep.setVisibleItemCount(20);	
			chickenter = new Button(group2, SWT.PUSH | SWT.CENTER);
			chickenter.setText("确  定");
			chickenter.setBounds(770, 97, 60, 20);	
			// With a running task, a new cell modifier is installed before the rows load, and its
			// edit flag is set afterwards from isTableCanModify. Without one, the rows load and no
			// modifier is set on this path.
			chickenter.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(SelectionEvent e) 
				{
					if(currentjob != null)
					{
						setTableViewerModify();
						chickEnter();
						// The cast relies on setTableViewerModify having installed a
						// TableCellModifier, which it does whenever currentjob is set.
						TableCellModifier cm = (TableCellModifier) tableViewer.getCellModifier();
						cm.setIsCanModify(isTableCanModify());					
					}
					else
					{
						chickEnter();
					}
				}
			});				
			chicknoinvolved = new Button(group2, SWT.PUSH | SWT.CENTER);
			chicknoinvolved.setText("不涉及检查表");
			chicknoinvolved.setBounds(750, 67, 98, 20);
			// Marks the task as finished without storing any rows, then closes the dialog.
			chicknoinvolved.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent arg0)
				{
					// modifyProperty writes the value to the started task and its direct sub
					// tasks; failures are only printed.
					modifyProperty("ip_classification","OK");	
					dialogShell.close();
				}
				
			});
			
//=========================================================================================================
//=================================================================检查结果
//=========================================================================================================
			group3 = new Group(group1,SWT.NONE);
			group3.setLayout(null);
			group3.setText("检查结果");
			group3.setBounds(12, 173, 924, 397);	
			label7 = new Label(group3, SWT.NONE);
			label7.setText("检查项");		
			label7.setBounds(206, 16, 39, 13);	
			showall = new Button(group3, SWT.CHECK | SWT.LEFT);
			showall.setText("显示历史记录");		
			showall.setBounds(264, 13, 114, 18);	
			// Checked, the table shows every stored row of TUID read-only and saving is off.
			// Unchecked, the selected round is reloaded as in the confirm button.
			showall.addSelectionListener(new SelectionAdapter ()
			{
				public void widgetSelected (SelectionEvent arg0)
				{
					if(showall.getSelection())
					{
						// showAllData clears the table and blocks edits through the cell modifier
						// before it adds rows.
						showAllData(TUID);
						save.setEnabled(false);
						chicknoinvolved.setEnabled(false);
					}
					else 
					{
						setTableViewerModify();
						chickEnter();
						// Without a current job no cell modifier is installed.
						TableCellModifier cm = (TableCellModifier) tableViewer.getCellModifier();
						if(cm!=null)cm.setIsCanModify(isTableCanModify());
						save.setEnabled(true);
						chicknoinvolved.setEnabled(true);
					}
				}
			});		
			filterfalse = new Button(group3, SWT.CHECK | SWT.LEFT);
			filterfalse.setText("过滤不通过项");		
			filterfalse.setBounds(416, 13, 138, 18);
			// Filtering and unfiltering go through finishobject, so edits made while filtered are
			// merged back on uncheck.
			filterfalse.addSelectionListener(new SelectionAdapter ()
			{
				public void widgetSelected (SelectionEvent arg0)
				{
					if(filterfalse.getSelection())
					{
						filterFalse();
					}
					else 
					{
						unFilterFalse();							
					}
				}
			});			
			printout = new Button(group3, SWT.PUSH | SWT.CENTER);
			printout.setText("输 出");
			printout.setBounds(90, 360, 93, 20);	
			// Exports for the single given revision in item revision mode, or for the workflow
			// target revisions otherwise; the step list and TUID go with it.
			printout.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					OutputToExcel ote = null;
					if(itemRev!=null)
					{
						TCComponentItemRevision[] revs = new TCComponentItemRevision[1];
						revs[0] = itemRev;
						ote = new OutputToExcel(revs, chicktype.getText(),chickstep.getItems(),TUID);
					}
					else ote = new OutputToExcel(itemrevs,chicktype.getText(),chickstep.getItems(),TUID);
					try
					{
						ote.execute();
					} 
					catch (ExecutionException e1)
					{
						e1.printStackTrace();
					}			
				}
			});
			printoutf = new Button(group3, SWT.PUSH | SWT.CENTER);
			printoutf.setText("输出不通过项");
			printoutf.setBounds(210, 360, 93, 20);
			// Same as the export above, but passes false through the longer OutputToExcel
			// constructor.
			printoutf.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					OutputToExcel ote = null;
					if(itemRev!=null)
					{
						TCComponentItemRevision[] revs = new TCComponentItemRevision[1];
						revs[0] = itemRev;
						ote = new OutputToExcel(revs, chicktype.getText(),chickstep.getItems(),false,TUID);
					}
					else ote = new OutputToExcel(itemrevs,chicktype.getText(),chickstep.getItems(),false,TUID);
					try
					{
						ote.execute();
					} 
					catch (ExecutionException e1)
					{
						e1.printStackTrace();
					}
				}
			});				
			save = new Button(group3, SWT.PUSH | SWT.CENTER);
			save.setText("保 存");
			save.setBounds(579, 359, 93, 20);	
			// In item revision mode there is no task to save against, so both write buttons start
			// disabled; validate never re-enables them.
			if(isitemrev)
			{
				save.setEnabled(false);
				chicknoinvolved.setEnabled(false);
			}
			// The flag picks the saveCheckResult overload in chickSave: the one with revision data
			// for the current job, the step-keyed one otherwise.
			save.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					if(isCurrentJob())
					{
						chickSave(true);
					}						
					else chickSave(false);
										
				}
			});	
			cancel = new Button(group3, SWT.PUSH | SWT.CENTER);
			cancel.setText("取 消");
			cancel.setBounds(711, 359, 93, 20);	
			// Closing the shell ends the event loop in open(), and open() returns.
			cancel.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e) 
				{
					dialogShell.close();
				}
			});			
			// The table sits in a scrolled composite at fixed bounds; changesize rescales both.
			scrolledComposite1 = new ScrolledComposite(group3, SWT.BORDER | SWT.H_SCROLL |SWT.V_SCROLL); 
			scrolledComposite1.setBounds(12, 37, 900, 302);
			
			table = new Table(scrolledComposite1, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);  
			  GridData data = new GridData(GridData.FILL, GridData.FILL, true, false); 
			  table.setLayoutData(data);  
			table.setHeaderVisible(true);
			table.setLinesVisible(true);			
			scrolledComposite1.setContent(table); 
			table.setBounds(0, 0, 895, 298);
			tableColumn1 = new TableColumn(table,SWT.NONE);
			tableColumn1.setText(columnTitles[0]);
			tableColumn1.setWidth(tablewidth[0]);	
			tableColumn1.setAlignment(SWT.CENTER);	
			tableColumn2 = new TableColumn(table,SWT.NONE);
			tableColumn2.setText(columnTitles[1]);
			tableColumn2.setWidth(tablewidth[1]);	
			tableColumn2.setAlignment(SWT.CENTER);	
			tableColumn3 = new TableColumn(table,SWT.NONE);
			tableColumn3.setText(columnTitles[2]);
			tableColumn3.setWidth(tablewidth[2]);	
			tableColumn3.setAlignment(SWT.CENTER);	
			tableColumn4 = new TableColumn(table,SWT.NONE);
			tableColumn4.setText(columnTitles[3]);
			tableColumn4.setWidth(tablewidth[3]);	
			tableColumn4.setAlignment(SWT.CENTER);	
			tableColumn5 = new TableColumn(table,SWT.NONE);
			tableColumn5.setText(columnTitles[4]);
			tableColumn5.setWidth(tablewidth[4]);	
			tableColumn5.setAlignment(SWT.CENTER);	
			tableColumn6 = new TableColumn(table,SWT.NONE);
			tableColumn6.setText(columnTitles[5]);
			tableColumn6.setWidth(tablewidth[5]);	
			tableColumn6.setAlignment(SWT.CENTER);	
			tableColumn7 = new TableColumn(table,SWT.NONE);
			tableColumn7.setText(columnTitles[6]);
			tableColumn7.setWidth(tablewidth[6]);
			tableColumn7.setAlignment(SWT.CENTER);	
			tableColumn8 = new TableColumn(table,SWT.NONE);
			tableColumn8.setText(columnTitles[7]);
			tableColumn8.setWidth(tablewidth[7]);	
			tableColumn8.setAlignment(SWT.CENTER);			
			// The viewer reads Row objects through TableContentProvider and TableLabelProvider;
			// collectTableData later reads the columns back through the same label provider.
			tableViewer = new TableViewer(table);
			tableViewer.setColumnProperties(columnTitles);
			CheckboxCellEditor checkboxcellEditor1 = new CheckboxCellEditor(table); 
			CheckboxCellEditor checkboxcellEditor = new CheckboxCellEditor(table); 
			CheckboxCellEditor checkboxcellEditor2 = new CheckboxCellEditor(table); 
			// One editor per column in title order: the first three columns have none, the
			// not-involved, result and not-accepted columns are check boxes, and the record and
			// answer columns are text fields.
			CellEditor[] editors = new CellEditor[8]; 			
			editors[0] = null; 
			editors[1] = null; 
			editors[2] = null; 
			editors[3] = checkboxcellEditor; 
			editors[4] = checkboxcellEditor1; 
			editors[5] = new TextCellEditor(table); 
			editors[6] = new TextCellEditor(table); 
			editors[7] = checkboxcellEditor2; 
			tableViewer.setCellEditors(editors);				
			tableViewer.setContentProvider(new TableContentProvider());
			TableLabelProvider tlp = new TableLabelProvider();
			tableViewer.setLabelProvider(tlp);
			// Custom row measuring lets long cells wrap onto several lines, with PaintItem drawing
			// the wrapped text.
			table.addListener(SWT.MeasureItem, new Listener() 
			{
				@SuppressWarnings("static-access")
				public void handleEvent(Event event) 
				{
					int columnWidth = table.getColumn(event.index).getWidth();
					TableItem item = (TableItem) event.item;
					String text = item.getText(event.index);
					// Line breaks are removed first because the wrapped text is written back into
					// the item, so each measure wraps again from the plain text.
					Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
					Matcher m = CRLF.matcher(text);
					if (m.find()) 
					{
						text = m.replaceAll("");
					}	
					Point size = event.gc.textExtent(text);
					// shang is the number of lines, rounded up and at least 1. For example, text
					// 250 px wide in a 100 px column gives 2 with a remainder of 50, so 3 lines
					// and a row height of 36.
					int yushu = size.x%columnWidth;
					int shang = size.x/columnWidth;
					if(yushu!=0)shang++;
					if(shang==0)shang++;
					if(shang>1)
					{
						// Each line holds columnWidth / TEXT_MARGIN characters, so a 100 px column
						// gives 8 characters per line. This assumes about one character per
						// TEXT_MARGIN pixels; wider characters run out before the last line, and
						// the split stops at the end of the text.
						int charsPerLine = columnWidth/TEXT_MARGIN;
						String temp = "";
						for(int i=0;i<shang;i++)
							{
							if(i==shang-1)temp+=text.substring(Math.min(i*charsPerLine,text.length()),text.length());
							else temp+=(text.substring(Math.min(i*charsPerLine,text.length()),Math.min((i+1)*charsPerLine,text.length()))+"\r\n");
						}
						// The wrapped text is written back into the item for painting; the data
						// is read from the row (collectTableData), which keeps its own text.
						item.setText(event.index, temp);
					}	
					// The width stays that of the unwrapped text; only the height follows the line
					// count.
					event.width = size.x;			
					event.height =shang*TEXT_MARGIN;
				}
			});		
			
			// Clearing FOREGROUND stops SWT from drawing the cell text itself, so the PaintItem
			// listener alone draws it.
			table.addListener(SWT.EraseItem, new Listener() 
			{
		      public void handleEvent(Event event) 
		      {
		        event.detail &= ~SWT.FOREGROUND;
		      }
			});	
			
			// Draws the item text, including the line breaks added when measuring, at the cell
			// origin.
			table.addListener(SWT.PaintItem, new Listener() 
			{
				public void handleEvent(Event event) 
				{
					TableItem item = (TableItem) event.item;
					String text = item.getText(event.index);
					// The boolean form of drawText is transparent and handles the line delimiters,
					// which is what turns the inserted breaks into separate lines.
					event.gc.drawText(text,event.x,event.y,true);
				}
			});			

			printcurrent = new Button(group3, SWT.PUSH | SWT.CENTER);
			printcurrent.setText("输出当前检查");
			printcurrent.setBounds(334, 360, 93, 20);
			// Exports only the rows now in the table, filtered or not, together with the shown
			// checker and date, through setOutputData.
			printcurrent.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					OutPutData = null;
					OutPutData = collectOutPutData();
					if(OutPutData == null)
					{
						MessageBox.post("当前没有检查项", "提示", 2);
						return;
					}
					// An empty table shows the same notice as a null result and does not export.
					if(OutPutData.size()==0)
					{
						MessageBox.post("当前没有检查项", "提示", 2);
						return;
					}					
					OutputToExcel ote = null;
					if(itemRev!=null)
					{
						TCComponentItemRevision[] revs = new TCComponentItemRevision[1];
						revs[0] = itemRev;
						ote = new OutputToExcel(revs, chicktype.getText(),chickstep.getItems(),TUID);
					}
					else ote = new OutputToExcel(itemrevs,chicktype.getText(),chickstep.getItems(),TUID);
					try
					{
						ote.setOutputData(OutPutData);
						ote.execute();
					} 
					catch (ExecutionException e1)
					{
						e1.printStackTrace();
					}	
				}
			});					
			// 使对话框在屏幕上居中显示

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Point frameSize = dialogShell.getSize();
			if (frameSize.y > screenSize.height) 
			{
				frameSize.y = screenSize.height;
			}
			if (frameSize.x > screenSize.width) 
			{
				frameSize.x = screenSize.width;
			}
			dialogShell.setLocation((screenSize.width - frameSize.x) / 2,
					(screenSize.height - frameSize.y) / 2);
			dialogShell.open();
			// Must run after the widgets exist and before the data loads: it sets TUID in workflow
			// mode or itemUID in item revision mode, and setTypeName and setOtherData read these.
			getUID();
			// Workflow order matters: setTypeName fills the type and step combos, setOtherData
			// fills the header from them, and the target revisions are collected before their ids
			// are read. Both of the last two steps test the type text.
			if(task!=null)
			{
			  setTypeName(false);				
			  setOtherData();
			  getChildrenItemrevs(task);
			  getImformationOfItemrev(itemrevs);
			}
			else 
			{
				setTypeName(true);
			}
			// The step listeners are added after the initial load, so setStepName during open()
			// does not fire them.
			chickstep.addSelectionListener(new SelectionAdapter()
			{

				public void widgetSelected(SelectionEvent selectionevent)
				{

					// On a real step, selectedstep and the header are refreshed, and saving is
					// allowed only for the current job on its latest round.
					if(!chickstep.getText().equals(""))
					{
						getselectedstep();
						setOtherData();					
						boolean isCurrentJob = isCurrentJob();
						boolean isMaxComboItem = isMaxComboItem();
						
						if(isCurrentJob&&isMaxComboItem)
						{
							save.setEnabled(true);	
							chicknoinvolved.setEnabled(true);
						}
						else 
						{						
							save.setEnabled(false);
							chicknoinvolved.setEnabled(false);
						}
					}
					validate();						
				}
			});			
			// Each change of step text recounts the stored rounds and selects the last one
			// offered.
			chickstep.addModifyListener(new ModifyListener() 
			{
				@Override
				public void modifyText(ModifyEvent arg0) 
				{
					maxtime = OracleConnet.getCheckedCount(dbpram,
							 TUID,chickstep.getText());
					chicktimes.setItems(getTimes(maxtime));
					chicktimes.setText(chicktimes.getItem(chicktimes.getItemCount()-1));
				}
			});	
			// The dialog runs its own event loop and blocks here until the shell is disposed.
			Display display1 = dialogShell.getDisplay();
			while (!dialogShell.isDisposed())
			{
				if (!display1.readAndDispatch()) 
				{
					display1.sleep();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
//===================================================================
//====================================验证保存按钮是否可用
//===================================================================	
	public void validate()
	{
		// Applies two vetoes on top of whatever the listeners enabled, and never enables anything
		// itself.
		if (!iscansave)
		{
			save.setEnabled(false);
			chicknoinvolved.setEnabled(false);
			save.setText("已保存");  
		}
		if(!canModify())
		{
			save.setEnabled(false);
			chicknoinvolved.setEnabled(false);			
		}
		
	}
	/**
	 * True only when the session user may work the task. For a task type containing "Do", the
	 * user's user_name must equal resp_party. For signoff and review tasks, the user must own a
	 * signoff attached to a select-signoff child of the review task.
	 */
	public boolean canModify()
	{
		// With no workflow (an item revision selected) there is no task to check against.
		if(task==null)return false;
		TCSession session = (TCSession) AIFUtility.getDefaultSession();
		
		try
		{
			TCComponentUserType userType = (TCComponentUserType)session.getTypeComponent("User");
			// currentUserId is compared with signoff owners; user_name of the same user is
			// compared with resp_party.
			String currentUserId = session.getUser().getUserId();
			TCComponentUser userComponent = userType.find(currentUserId);
			String currentUsername = userComponent.getProperty("user_name");
			String type = task.getType();
			if (type.contains("Do"))
			{
				String user = (task.getProperty("resp_party")).trim();
				return currentUsername.equals(user);
			}
			else
			{
				TCComponentTask viewTask = null;
				// Select and perform signoff tasks look at their parent review task, and a review
				// task looks at itself.
				if (type.equals("EPMSelectSignoffTask") || type.equals("EPMPerformSignoffTask"))
				{
					viewTask = task.getParent();
				}
				else if (type.equals("EPMReviewTask"))
				{
					viewTask = task;
				}
				// Task types other than the three listed here have no signoff tasks to check.
				if (viewTask == null) return false;
				// Only EPMSelectSignoffTask children are searched; the first signoff owned by the
				// current user returns true.
				AIFComponentContext[] childTasks = viewTask.getChildren("child_tasks");
				for (AIFComponentContext ctx : childTasks)
				{
					if (ctx.getComponent().getType().equals("EPMSelectSignoffTask"))
					{
						TCComponentTask signtask = (TCComponentTask)ctx.getComponent();
						TCComponent[] userComps = signtask.getRelatedComponents("signoff_attachments");
						for (TCComponent userComp : userComps)
						{
							TCComponentSignoff signoff = (TCComponentSignoff)userComp;
							TCComponentUser user = (TCComponentUser)signoff.getRelatedComponent("owning_user");
							if(currentUserId.equals(user.getUserId()))
							{
								return true;
							}							
						}
					}
				}
				return false;
			}
		} 
		catch (TCException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	public String getchickliststate()
	{
		// clstate is read by isCurrentJob on every call, so a change through the setter applies at
		// once.
		return clstate;
	}
	public void setchickliststate(String clstate)
	{
		this.clstate = clstate;
	}
	
//===================================================================
//=====================================================尺寸改变事件
//===================================================================	
	public void changesize()
	{
		// The scale is the current size divided by the base size. For example, a width of 1470
		// gives xScale = 1.5 and column 3 becomes 412 px wide.
		xScale = dialogShell.getSize().x/fx;
		// Only positions and a few widths follow the scale; most heights and the widths of the
		// text fields, combos and buttons stay fixed.
		yScale = dialogShell.getSize().y/fy;
		group1.setBounds((int)(12*xScale), (int)(12*yScale), (int)(948*xScale), (int)(582*yScale));
		group2.setBounds((int)(12*xScale), (int)(29*yScale), (int)(924*xScale), (int)(132*yScale));		
		label1.setBounds((int)(67*xScale), (int)(24*yScale), (int)(86*xScale), 20);
		label2.setBounds((int)(67*xScale), (int)(59*yScale), (int)(86*xScale), 20);
		label3.setBounds((int)(67*xScale), (int)(100*yScale), (int)(86*xScale), 20);
		chicknum.setBounds((int)(159*xScale), (int)(21*yScale), 174, 20);
		chickdate.setBounds((int)(159*xScale), (int)(56*yScale), 174, 20);
		chicktype.setBounds((int)(159*xScale), (int)(97*yScale), 174, 20);
		label4.setBounds((int)(418*xScale), (int)(24*yScale), (int)(98*xScale), 20);		
		label5.setBounds((int)(418*xScale), (int)(59*yScale), (int)(98*xScale), 20);		
		label6.setBounds((int)(418*xScale), (int)(100*yScale), (int)(98*xScale), 23);			
		chicktimes.setBounds((int)(520*xScale), (int)(21*yScale), 83, 20);
		chickuser.setBounds((int)(520*xScale), (int)(56*yScale), 174, 20);	
		chickstep.setBounds((int)(520*xScale), (int)(97*yScale), 174, 20);		
		chickenter.setBounds((int)(770*xScale), (int)(97*yScale), 60, 20);		
		group3.setBounds((int)(12*xScale), (int)(173*yScale), (int)(924*xScale), (int)(397*yScale));
		label7.setBounds((int)(206*xScale), (int)(16*yScale), 39, 13);
		showall.setBounds((int)(264*xScale), (int)(13*yScale), 114, 18);
		filterfalse.setBounds((int)(416*xScale), (int)(13*yScale), 138, 18);
		printout.setBounds((int)(90*xScale), (int)(360*yScale), 93, 20);
		printoutf.setBounds((int)(210*xScale), (int)(360*yScale), 93, 20);
		save.setBounds((int)(579*xScale), (int)(359*yScale), 93, 20);
		cancel.setBounds((int)(711*xScale), (int)(359*yScale), 93, 20);	
		scrolledComposite1.setBounds((int)(12*xScale), (int)(37*yScale), (int)(900*xScale), (int)(302*yScale));
		table.setBounds((int)(0*xScale), (int)(0*yScale), (int)(895*xScale), (int)(298*yScale));		
		printcurrent.setBounds((int)(334*xScale), (int)(360*yScale), 93, 20);
		// Column widths come from tablewidth each time, so repeated resizes do not compound.
		tableColumn1.setWidth((int)(tablewidth[0]*xScale));
		tableColumn2.setWidth((int)(tablewidth[1]*xScale));
		tableColumn3.setWidth((int)(tablewidth[2]*xScale));
		tableColumn4.setWidth((int)(tablewidth[3]*xScale));
		tableColumn5.setWidth((int)(tablewidth[4]*xScale));
		tableColumn6.setWidth((int)(tablewidth[5]*xScale));
		tableColumn7.setWidth((int)(tablewidth[6]*xScale));
		tableColumn8.setWidth((int)(tablewidth[7]*xScale));		
	
	}
//===================================================================
//======================================选择的步骤，是inputiem的id值
//===================================================================
	public void getselectedstep()
	{
		// Index 0 or no selection falls back to changeShowstepToStepname, which matches by
		// contained text; any other index reads column 0 of the matching stepitem row.
		int index = chickstep.getSelectionIndex();
		if(index>0)selectedstep = stepitem.get(index)[0];	
		else selectedstep = changeShowstepToStepname();
	}
//===================================================================
//===============================选择项目类型事件，获取对应项目类型的uids，供查询检查表用
//===================================================================		
	private void getUID(int index)
	{
		// Only item revision mode picks the workflow here; workflow mode already set TUID from the
		// root task. Steps are reloaded for the typed or chosen type name.
		if(!chicktype.getText().equals("")&&task== null)
		{
			setStepName(chicktype.getText());
			int ct = chicktype.getSelectionIndex();	
			// The selection index of the type combo lines up with taskuids. Text typed in by hand
			// gives -1 and keeps the workflow chosen before.
			if(ct>=0)TUID = (taskuids.get(ct))[1];	
		}

	}
//===================================================================
//===================================过滤不通过项
//===================================================================
	private void filterFalse()
	{		
		// Takes the full snapshot first, so unFilterFalse can restore rows the filter hides.
		finishobject = collectTableData();
		clearTableData();
		if(finishobject!=null)
		{
			int count=1;
			for(int i=0;i<finishobject.size();i++)
			{
				String[] datas = finishobject.get(i);
				// Any result other than "通过", an empty one included, counts as not passed. Kept
				// rows are numbered from 1, so if rows 2 and 4 of 5 fail they show as 1 and 2.
				if(!datas[4].equals("通过"))
				{
					Row row = new Row(String.valueOf(count),datas[1],datas[2],
							datas[3],datas[4],datas[5],datas[6],datas[7]);
					addDataToTableView(row);					
					count++;
				}
			}

		}
	}
//===================================================================
//===============================================不过滤不通过项
//===================================================================
	private void unFilterFalse()
	{
		// Does nothing when no filter snapshot exists, so unchecking twice is harmless.
		if(finishobject!=null)
		{
			Vector data = collectTableData();	
			for(int i=0;i<data.size();i++)
			{
				// Rows that were edited while filtered are merged back by matching the check
				// content column (index 2); every finishobject row with the same content takes
				// its values.
				updateFinishobject((String[])data.get(i),2);
			}
			// Rows are rebuilt from finishobject with their own sequence numbers, then the
			// snapshot is dropped so later saves read the table again.
			clearTableData();
			for(int i=0;i<finishobject.size();i++)
			{
				String[] datas = finishobject.get(i);
				Row row = new Row(datas[0],datas[1],datas[2],
						datas[3],datas[4],datas[5],datas[6],datas[7]);
				addDataToTableView(row);	
			}					
			finishobject = null;
		}
	}
//===================================================================
//===================================更新记录在表格中的检查值
//===================================================================
	private void updateFinishobject(String[] data,int filterindex)
	{
		// Every snapshot row whose column at filterindex equals the one in data is overwritten, so
		// rows with duplicate content all take the same values.
		if(finishobject!=null)
		{
			for(int i=0;i<finishobject.size();i++)
			{
				String[] finishdata = finishobject.get(i);
				if(finishdata[filterindex].equals(data[filterindex]))
				{
					// The row keeps its own sequence number; the filtered view numbers from 1.
					System.arraycopy(data, 1, finishdata, 1, data.length - 1);
				}
			}			
		}
	}
//===================================================================
//===============================================判断表格中的内容是否可以被修改
//===================================================================
	private boolean isTableCanModify()
	{
		// Only the current job may edit. With a single round offered, that round is editable; with
		// several, only the highest one is.
		if(!isCurrentJob())return false;
		if(chicktimes.getItemCount()==1);
		else if(!isMaxComboItem())return false;			
		return true;
	}

//===================================================================
//======================================设置表格的VIEWER是否可以被编辑
//===================================================================	
	public void setTableViewerModify()
	{	
		// Without a running task nothing is installed, and whatever modifier was set before stays
		// in place.
		if(currentjob!=null)
		{
			// The current job in a step whose name contains 工艺审查 or 光绘 may also fill in designer
			// answers.
			if(isCurrentJob()&&    //判断当前的检查人是否有权限编辑表格
					(currentjob.contains("工艺审查")||currentjob.contains("光绘")))//所有可以编辑
			{
				tableViewer.setCellModifier(new TableCellModifier(tableViewer,
						canmodifyproperty2));
			}
			

			else if(isCurrentJob())
			{
				// isReject looks at the other task with the latest modification date; when it was
				// rejected, the not-accepted column opens as well.
				if(isReject())
				{
					tableViewer.setCellModifier(new TableCellModifier(tableViewer,
							canmodifyproperty4));					
				}
				else
				{
					tableViewer.setCellModifier(new TableCellModifier(tableViewer,
							canmodifyproperty));		
				}
			}
			else 
			{
				// Anyone else gets a modifier with an empty column list, so every cell is
				// read-only.
				tableViewer.setCellModifier(new TableCellModifier(tableViewer,
						canmodifyproperty1));			
			}
		}
	}
//===================================================================
//=================================设置检查类型的下拉框
//===================================================================		
	public void setTypeName(boolean isitemrev)
	{
		// Item revision mode builds the type list from the stored checks of the revision; workflow
		// mode fixes the type to the root task name.
		if(isitemrev)//零组件版本选中的时候
		{
			List types = OracleConnet.getTypeName(dbpram,itemUID);
			if(types==null)
			{
				MessageBox.post("当前选中零组件版本没有检查信息", "提示", 2);
				return;				
			}
			// The TreeSet keeps distinct workflow uids in sorted order, and uids of one character
			// or less are skipped. For rows (A,u2), (B,u1), (C,u2), the combo gets B then A, and
			// taskuids holds the first matching row for each uid.
			SortedSet m_set = new TreeSet();
			for(int i=0;i<types.size();i++)
			{
				String typename =((String[])types.get(i))[1];
				if(typename.length()>1)
				m_set.add(typename);
			}
			if(m_set.size()>0)
			{
				taskuids = new ArrayList<String[]>();
				String[] ts = new String[m_set.size()];
				Object[] obj = new Object[m_set.size()];
				obj = m_set.toArray();
			    for(int i =0; i < m_set.size(); i++){
			    	 for(int j = 0;j< types.size();j++)
			    	 {
			    		 // Only the first row of each sorted workflow uid is kept.
			    		 if(((String[])types.get(j))[1].equals((String)obj[i]))			    			 
			    		 {
			    			 taskuids.add((String[])types.get(j));
			    			 ts[i] = ((String[])types.get(j))[0];
			    			 break;
			    		 }	
			    	 }
			    }		
				
				// ts and taskuids are filled in the same order, so a combo index picks the
				// matching workflow uid in getUID(int).
				chicktype.setItems(ts);	
			}
		}
		else
		{
				if(roottask!=null)
				{
					// The root task's string form is the type name passed to getStepName and
					// shown, disabled, in the type combo.
					String typename = roottask.toString();
					chicktype.setText(typename);
					chicktype.setEnabled(false);
					setStepName(typename);
				}
		}

	}
//===================================================================
//===============================获取检查步骤名称
//=========================================类型的下拉列表值
//===================================================================	
	public void setStepName(String typename)
	{		
		// Same pattern as setTypeName, keyed on the shown step text in column 1: distinct texts,
		// sorted, first row kept, and stepitem ordered like the combo.
		List typenamelist = OracleConnet.getStepName(dbpram,typename);
	    if(typenamelist!=null)
	    {
	    	SortedSet m_set = new TreeSet();
			for(int i=0;i<typenamelist.size();i++)
			{
				String[] typenames =  (String[])typenamelist.get(i);
				if(typenames.length>1)
					m_set.add(typenames[1]);
			}
			if(m_set.size()>0)
			{
				stepitem = new ArrayList<String[]>();
				String[] ts = new String[m_set.size()];
				Object[] obj = new Object[m_set.size()];
				obj = m_set.toArray();
			    for(int i =0; i < m_set.size(); i++)
			    {
			    	 for(int j = 0;j< typenamelist.size();j++)
			    	{
			    		 if(((String[])typenamelist.get(j))[1].equals((String)obj[i]))			    			 
			    		 {
			    			 stepitem.add((String[])typenamelist.get(j));
			    			 ts[i] = ((String[])typenamelist.get(j))[1];
			    			 break;
			    		 }	
			    	 }
			    }		
				chickstep.setItems(ts);	
				// Preselects the step whose column 0 appears in the running task's name; if
				// several match, the last one wins.
				if(currentjob != null&&stepitem!=null)
		    	{
				    for(int i =0; i < stepitem.size(); i++)
				    {
				    	String[] step = stepitem.get(i);
				    	 if(currentjob.contains(step[0]))
						 {
				    		 chickstep.setText(step[1]);
						 } 
					}
		    	}	
			}		
	    }
	    else
	    {
	    	// Shown when getStepName returns null; the step combo keeps its previous items.
	    	MessageBox.post("当前流程没有检查步骤", "提示", 2);
	    }

	}
//===================================================================
//==================================获取rootTask中当前的检查
//===================================================================	
	private void getCurrentJob()
	{
		// Stores the root task for later use; on failure roottask stays null and no current job is
		// set.
		try{
			roottask = task.getRoot();
		} 
		catch (TCException e1)
		{
			e1.printStackTrace();
		}
		if(!isitemrev)
		{
			if(roottask!=null)
			{
				try
				{
					TCComponentTask[] subtasks =  roottask.getSubtasks();
					if(subtasks!=null)
					{
						// There is no break, so among sub tasks whose state property reads "4",
						// the last one becomes currentjob.
						for(int i=0;i<subtasks.length;i++)
						{
							String state = subtasks[i].getProperty("state");
							if(state.equals("4"))
							{
								currentjob = subtasks[i].toString();
							}
						}
					}
				} catch (TCException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Looks at every child of the root except those named like this task, keeps the one with the
	 * greatest last_mod_date string (a later child wins a tie), and reports whether its
	 * task_result is "Rejected". With no other child, state stays empty and the result is false.
	 */
	public boolean isReject()
	{
		try
		{
			TCComponentTask rootTask = task.getRoot();
			String currentTaskName = task.getProperty("current_name");
			String time = "";
			String state = "";
			AIFComponentContext[] taskNodeList = rootTask.getChildren("child_tasks");
			for (int i = 0 ; i  < taskNodeList.length ; i++)
			{
				AIFComponentContext ctx = taskNodeList[i];
				TCComponentTask childTask = (TCComponentTask)ctx.getComponent();
				String nodeName = childTask.getProperty("current_name");
				if (!nodeName.equals(currentTaskName))
				{
					String tempTime = childTask.getProperty("last_mod_date");
					if (tempTime.compareTo(time) >= 0)
					{
						time = tempTime;
						state = childTask.getProperty("task_result");
					}
				}
			}
			if (state.equals("Rejected"))
			{
				return true;
			}
			return false;
		}
		catch (TCException e)
		{
			e.printStackTrace();
		}
		return false;
		
	}
	/**
	 * Reads this task's audit text: when the second word of the last kept line equals currentjob
	 * and the line before starts with "拒绝", the flag is set. It also refreshes roottask and
	 * currentjob the same way getCurrentJob does.
	 */
	private boolean getNextRejust()
	{
		boolean flag = false;
		try
		{
			roottask = task.getRoot();
			if(roottask!=null)
			{
				TCComponentTask[] subtasks =  roottask.getSubtasks();
				
				String[] profiles = getprofiles(task);				
				if(subtasks!=null)
				{
					for(int i=0;i<subtasks.length;i++)
					{
						String state = subtasks[i].getProperty("state");
						if(state.equals("4"))
						{
							currentjob = subtasks[i].toString();
						}
					}
				}
				String[] getnodeDis = profiles[profiles.length-1].split(" ");			
				if(getnodeDis[1].equals(currentjob))
				{
					String[] getnodeDis1 = profiles[profiles.length-2].split(" ");
					if(getnodeDis1[0].equals("拒绝"))
					{
						flag = true;
					}
				}
			}					
		}
		catch (TCException e)
		{
			e.printStackTrace();
		}		
		return flag;
	}
	/**
	 * Collapses runs of spaces, splits the audit text into lines, and keeps only lines with at
	 * least four words that contain none of the removecontext strings; the kept lines stay in
	 * their order.
	 */
	private String[] getprofiles(TCComponentTask task)
	{
		String profile =null;
		try
		{
			profile = task.getAuditInfo(false);
			profile = profile.replaceAll(" +", " ");
		} catch (TCException e)
		{
			e.printStackTrace();
		}//获取审计记录
		Vector files = new Vector();
		String[] strs = profile.split("\n");	
		for(int i=0;i<strs.length;i++)
		{
			boolean isshouldremove = false;
			if(strs[i].split(" ").length<4)isshouldremove = true;
			for(int j=0;j<removecontext.length;j++)
			{
				if(strs[i].contains(removecontext[j]))			
				{
					isshouldremove = true;
					break;
				}
			}
			if(!isshouldremove)
			{	
			  files.add(strs[i]);
			}
		}
		strs =  new String[files.size()];
		for(int i=0;i<strs.length;i++)
		{
			strs[i] = (String)files.get(i);
		}
		return strs;
	}
	/**
	 * Same scan as getCurrentJob, but it returns the first sub task whose state reads "4" instead
	 * of the last, and null in item revision mode or on failure.
	 */
	private TCComponentTask getCurrentTask()
	{	
		try
		{
			roottask = task.getRoot();
		} 
		catch (TCException e1)
		{
			e1.printStackTrace();
			return null;			
		}
		if(!isitemrev)
		{
			if(roottask!=null)
			{
				try
				{
					TCComponentTask[] subtasks =  roottask.getSubtasks();
					if(subtasks!=null)
					{
						for(int i=0;i<subtasks.length;i++)
						{
							String state = subtasks[i].getProperty("state");
							if(state.equals("4"))
							{
								return subtasks[i];
							}
						}
					}
				} catch (TCException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
//===================================================================
//============================获取所有检查结果，
//===================================================================	
	
	public void showAllData(String uid)
	{
		// Shows every stored row for the uid in the order returned, numbered from 1; an empty
		// result shows as "通过". Columns 0 to 6 of each stored row fill the type through the
		// not-accepted columns.
		clearTableData();
		setTableViewerModify();
		if(task!=null)
		{
			// In workflow mode the history rows are made read-only through the freshly installed
			// modifier.
			TableCellModifier cm = (TableCellModifier) tableViewer.getCellModifier();
			cm.setIsCanModify(false);
		}
		List alldata = OracleConnet.getAllData(dbpram,uid);
		if(alldata!=null)
		{
		for(int i=0;i<alldata.size();i++)
		{
			String[] contents = (String[])alldata.get(i);
			if(contents[3].equals(""))contents[3]="通过";
			Row row = new Row(String.valueOf(i+1),contents[0],contents[1],
					contents[2],contents[3],contents[4],contents[5],contents[6]);
			addDataToTableView(row);
		}
		}
	}
//===================================================================
//========================================================清空表格数据
//===================================================================
	public void clearTableData()
	{
		// Clears the widget items directly; the Row objects are dropped with them, so any data not
		// saved or kept in finishobject is gone.
		table.removeAll();
	}
//===================================================================
//====================================================向表格中添加数据
//===================================================================
	public  void addDataToTableView(Row r) 
	{
		// Rows are appended one by one in call order; the viewer has no sorter, so the display
		// order is the order of the calls.
		tableViewer.add(r);
	}
//===================================================================
//===================================获取根级id或者零组件版本id
//===================================================================	
	public void getUID()
	{

		// A root task means workflow mode; otherwise the item revision uid is kept for
		// setTypeName's query.
		if(roottask!=null)
		{				
			TUID = (roottask).getUid();//流程id
		}
		else
		{
			itemUID = itemRev.getUid();//获取的是零组件版本id
		}			
	}
//===================================================================
//=========================================选择结果之后要设置的一些值
//===================================================================	
	private void setOtherData()
	{
		// Refreshes maxtime and the header fields for the shown step. Workflow mode fills the
		// code, the checker and the round list; item revision mode loads the latest stored check.
		chickstep.getText();
		maxtime = OracleConnet.getCheckedCount(dbpram,
				TUID,chickstep.getText());			
			if(task!=null)
			{
				String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();				
				// A stored code wins; otherwise the number is today as yyyyMMdd followed by
				// maxtime, so with two stored rounds it ends in 2.
				if(chickcod!=null)
				{
					chicknum.setText(chickcod);
					chickcod = null;
				}
				else 
				{
					chicknum.setText(dateStr+maxtime);
				}
				chicknum.setEditable(false);	
				try		
				{					
					if(chicker!=null)
					{
						chickuser.setText(chicker);
						chicker = null;
					}
					else
					{
						TCComponentUser user = ((TCSession) AIFUtility.getDefaultSession()).getUser();
						// Without a stored checker, the first space-separated word of the session
						// user's string form is shown.
						chickuser.setText(user.toString().split(" ")[0]);  
					}					
				}catch(RuntimeException e)
				{
					System.out.println("无法获取TC当前用户");					
				}
				chickdate.setEditable(false);
				// The current job is offered one round more than is stored, so it can start a new
				// round: with maxtime 2 the list runs from "第 1 次" to "第 3 次" and the last is
				// selected.
				if(isCurrentJob())
				{
					chicktimes.setItems(getTimes(maxtime+1));					
				}
				else 
				{
					if(maxtime==0)maxtime=1;
					chicktimes.setItems(getTimes(maxtime));
				}		
				chicktimes.setText(chicktimes.getItem(chicktimes.getItemCount()-1));				
				
			}
			else
			{	
				// In item revision mode there must be stored rounds; with none, a notice is shown
				// and the header stays empty.
				if(maxtime==0)
				{
					MessageBox.post("没有检查信息", "提示", 2);
					return;
				}
				chicktimes.setItems(getTimes(maxtime));
				chicktimes.setText(chicktimes.getItem(chicktimes.getItemCount()-1));

				// Loads the header of the latest stored round: index 0 is the code, 1 the checker
				// and 2 the date, cut at the first space.
				String[] chickdata = OracleConnet.getChickData
						(dbpram,TUID,chickstep.getText(),maxtime);
				if(chickdata==null)
				{
					MessageBox.post("没有检查信息", "提示", 2);
					return;						
				}
				chicknum.setText(chickdata[0]);				
				int checkTime = 0;
				// The round number is the second space-separated word of labels such as "第 2 次".
				String[] s = chicktimes.getText().split(" ");
				if(s!=null)
					checkTime = Integer.parseInt(s[1]);
				if(checkTime>maxtime)
				{
					TCComponentUser user = ((TCSession) AIFUtility.getDefaultSession()).getUser();																	
					String userName = user.toString();
					chickuser.setText(userName);
				}
				else
				{				
				    chickuser.setText(chickdata[1]);			
				}
				chickuser.setText(chickdata[1]);			
				if(chickdat!=null)
				{
					chickdate.setText(chickdat);
					chickdat = null;
				}
				else
				{
					if(chickdata[2]!=null)
					{
						String date = (chickdata[2].split(" "))[0];
						chickdate.setText(date);
					}
				}
				chicknum.setEditable(false);
				chickuser.setEditable(false);
				chickdate.setEditable(false);
			}
			
	}
//===================================================================
//================================在一系列的零组件中获取一个代表零组件
//===================================================================	
	public TCComponentItemRevision getAssembleItem(TCComponentItemRevision[] itemrevs)
	{
		// Picks the last revision whose current_id ends, after its final underscore, with "0-0"
		// (for example "ABC_0-0"); if none does, the first revision is used, so the array must not
		// be empty.
		TCComponentItemRevision itemrev = null;
		for(int i=0;i< itemrevs.length;i++)
		{
			try
			{
				String itemid = itemrevs[i].getProperty("current_id");
				String[] temp = itemid.split("_");
				if(temp[temp.length-1].equals("0-0"))
				{
					itemrev = itemrevs[i];
				}	
			} catch (TCException e1)
			{
				e1.printStackTrace();
			}
		}
		if(itemrev!=null)return itemrev;
		else return itemrevs[0];		
	}
//===================================================================
//=================================根据零组件版本获取其他信息
//=================================零组件版本 id 零组件 id 和所有者
//===================================================================		
	public void getImformationOfItemrev(TCComponentItemRevision[] itemrevs)
	{
		// For a type containing "机箱", only the representative revision from getAssembleItem is
		// recorded, so chickSave writes once. Otherwise every target revision gets an entry. A
		// failing property read leaves that entry null.
		if(itemrevs!=null)
		{
			if(!chicktype.getText().contains("机箱"))
			{
				itemIds = new String[itemrevs.length];
				itemRevids = new String[itemrevs.length];
				designers = new String[itemrevs.length];
				for(int i=0;i<itemrevs.length;i++)
				{
					try
					{
						itemIds[i] =  itemrevs[i].getUid();
						itemRevids[i] = itemrevs[i].getProperty("item_revision_id");
						designers[i] = itemrevs[i].getProperty("owning_user");
					} catch (TCException e)
					{
						e.printStackTrace();
					}
				}
			}
			else 
			{
				TCComponentItemRevision itemrev = getAssembleItem(itemrevs);
				itemIds = new String[1];
				itemRevids = new String[1];
				designers = new String[1];
				try
				{
					itemIds[0] =  itemrev.getUid();
					itemRevids[0] = itemrev.getProperty("item_revision_id");
					designers[0] = itemrev.getProperty("owning_user");
				} catch (TCException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
//===================================================================
//================================获取全部的零组件版本
//===================================================================	
	public void getChildrenItemrevs(TCComponentTask task)
	{
		// Keeps only the item revisions among the global attachments, in attachment order. With no
		// attachments, itemrevs keeps its previous value.
		try
		{
		  Vector attachments = task.getAllAttachments(TCAttachmentScope.GLOBAL);
		  if(attachments!=null&&attachments.size()>0)
		  {
			  TCComponentItemRevision[] temps = new TCComponentItemRevision[attachments.size()];
			  int num =0;
			  for(int i=0;i<attachments.size();i++)
			  {
				 if(attachments.get(i) instanceof TCComponentItemRevision)
				 {
					 temps[num] = (TCComponentItemRevision)attachments.get(i);
					 num++;
				 }
			  }
			  itemrevs = new TCComponentItemRevision[num];
			  for(int i=0;i<num;i++)
			  {
				  itemrevs[i] = temps[i];
			  }	
			  // A type containing "机箱" narrows the targets to the single representative revision,
			  // which also affects the export buttons.
			  if(chicktype.getText().contains("机箱"))
			  {
				  TCComponentItemRevision itemrev = getAssembleItem(itemrevs);
				  itemrevs = new TCComponentItemRevision[1];
				  itemrevs[0] = itemrev;
			  }
		  }	
		} catch (TCException e)
		{

		}
	}
//===================================================================
//======================================获取检查次数下拉列表的值
//===================================================================		
	public String[] getTimes(int max)
	{
		// Returns labels "第 1 次" to "第 max 次"; a max of 0 is treated as 1, so the array is never
		// empty. For example, 3 gives three labels ending in "第 3 次".
		if(max==0){max = 1;}
		String[] chicktimes = new String[max];
		if(max==1)
			chicktimes[0] = "第 1 次";
		for(int i=1;i<max+1;i++)
		{
			chicktimes[i-1] = "第 "+i+" 次";
		}
		return chicktimes;
	}
//===================================================================
//===========================================判断是否是最大的检查时间
//===================================================================
	public boolean isMaxComboItem()
	{
		// False without a running task. With a single label it is true; otherwise the selected
		// round number must be at least the number of labels. With three labels, "第 3 次" is true
		// and "第 2 次" is false.
		if(currentjob!=null)
		{
			int max = chicktimes.getItemCount();
			if(max==1)return true;
			String[] times = chicktimes.getText().split(" ");
			if(times!=null)
			{
				if(times.length<2)return false;
				String time = times[1];
				return max<=Integer.parseInt(time);
			}
		}
		return false;
	}
//===================================================================
//==========================================将显示的步骤转换成步骤名
//===================================================================
	public String changeShowstepToStepname()
	{
		// Returns column 0 of the first stepitem row whose shown text is contained in the combo
		// text, or null when steps are not loaded or nothing matches.
		if(stepitem!=null)
		{

			String typestep = "";			
			typestep = chickstep.getText();				
		    for(int i =0; i < stepitem.size(); i++)
		    {
		    	String[] step = stepitem.get(i);
		    	 if(typestep.contains(step[1]))
				 {   		
		    		 return step[0];
				 } 
			}
		}
		return null;
	}
//===================================================================
//===============================在检查列表中更新检查表内容及列表中的检查项
//===================================================================	
	public void getContent()
	{
		// Fills the table for the chosen type, step and round: stored results when getTypeContent
		// finds any for TUID, otherwise the template items for the type and step.
		String typename = "";
		String typestep = "";
		int chicktime = 1;
		String[] s = null;
		typename = chicktype.getText();
		typestep = chickstep.getText();			
		s = chicktimes.getText().split(" ");
		if(s!=null)
			chicktime = Integer.parseInt(s[1]);		
		if((!typename.equals(""))&&(!typestep.equals("")))
		{				
			if(currentjob!=null)
			{
			// On the new round offered to the current job, round chicktime - 1 is read, which is
			// the last stored round, so its values show as the starting point.
			if(isMaxComboItem()&&isCurrentJob())
			{
				typecontent = OracleConnet.getTypeContent(dbpram,  TUID, typestep,chicktime-1);
			}
			else typecontent = OracleConnet.getTypeContent(dbpram,  TUID, typestep,chicktime);
			} 
			else
			{
				// Without a running task the stored rows are de-duplicated by content and ordered
				// by the sequence number in column 7.
				typecontent = OracleConnet.getTypeContent(dbpram,  TUID, typestep,chicktime);
				if(typecontent!=null)typecontent = clearlist(typecontent,1);
				typecontent = seqencingContent(typecontent,7);
			}
			if(typecontent == null)
			{
				isfirst = true;
				typecontent = OracleConnet.getTypeContent
						(dbpram, typename,typestep);
				if(typecontent==null)
				{
					MessageBox.post("该步骤无检查类型", "错误提示", 1);
					return;
				}
				// Template rows are de-duplicated by content and ordered by column 2; a sequence
				// of "0" is replaced by the row's position from 1.
				typecontent = clearlist(typecontent,1);
				typecontent = seqencingContent(typecontent,2);

				for(int i=0;i<typecontent.size();i++)
				{
					String[] contents = typecontent.get(i);
					String num;
					if(typecontent.get(i)[2].equals("0"))
					{
						num = String.valueOf(i+1);
					}
					else
					{
						num = typecontent.get(i)[2];
					}
					Row row;
					// A reviewer who is the current job starts with every template item marked
					// "通过"; others see the result column empty.
					if(isCurrentJob())
					{
						row = new Row(num,contents[0],contents[1],"","通过","","","");//序号，类型，检查内容，不涉及，审查结果，审查记录，设计师解答，不接受
					}
					else
					{
						row = new Row(num,contents[0],contents[1],"","","","","");//序号，类型，检查内容，不涉及，审查结果，审查记录，设计师解答，不接受					
					}
					addDataToTableView(row);
				}

			}
	        else			
			{			   
				isfirst = false;
			   typecontent = clearlist(typecontent,1);	
			   typecontent = seqencingContent(typecontent,7);
				// The first stored row carries the header values of the round; they are consumed
				// by the chickEnter call that follows this method.
				chicker = (typecontent.get(0))[8];
				chickcod = (typecontent.get(0))[9];
				chickdat = (typecontent.get(0))[10];				
				for(int i=0;i<typecontent.size();i++)
				{
					String[] contents = typecontent.get(i);
					// A stored empty result is shown as "通过".
					if(contents[3].equals(""))contents[3]="通过";
					String num;
					if(contents[7].equals("0"))
					{
						num = String.valueOf(i+1);
					}
					else
					{
						num = contents[7];
					}
					Row row = new Row(num,contents[0],contents[1],
											contents[2],contents[3],contents[4],contents[5],contents[6]);
					addDataToTableView(row);
				}
			}	
		}
		else
		{
			MessageBox.post("请选择检查类型和检查步骤", "错误提示",1);
		}
	}
	/**
	 * Keeps the first row for each distinct value at index and preserves input order; for example,
	 * contents A, B, A give rows 1 and 2.
	 */
	public List<String[]> clearlist(List<String[]> typecontent2, int index)
	{
		List list = new ArrayList();
		for(int i=0;i<typecontent2.size();i++)
		{
			boolean isshow = true;
			String s = (typecontent2.get(i))[index];
			for(int j=0;j<list.size();j++)
			{
				if(s.equals(((String[])list.get(j))[index]))
				{
					isshow = false;
					break;
				}
			}
			if(isshow)
				list.add(typecontent2.get(i));
		}
		return list;
	}
	/**
	 * Bubble sort by the integer at index, in place. Rows swap only when strictly greater, so
	 * equal keys keep their order. Every key must parse as an int, and null is returned as it
	 * came.
	 */
	public List<String[]> seqencingContent(List<String[]> list,int index)
	{
		if(list!=null)
		{
		for(int i=0;i<list.size();i++)
		{
			for(int j=0;j<list.size()-i-1;j++)
			{
				int num = Integer.parseInt(list.get(j)[index]);
				int num1 = Integer.parseInt(list.get(j+1)[index]);
				if(num>num1)
				{
					String[] temp = list.get(j);
					list.set(j,list.get(j+1));
					list.set(j+1, temp);
				}
			}
		}
		return list;
		}	
		return list;
	}
	private boolean isCurrentJob() 
	{
		// Any clstate other than "FALSE" treats every step as the current job. With "FALSE", the
		// step shown in the combo is mapped to a task step name and looked for inside currentjob;
		// with no workflow (an item revision selected), no started task or no task name for the
		// step, no step is the current job.
		if(clstate.equals("FALSE"))
		{
			String selectedstep = chickstep.getText();
			if(selectedstep.equals("")||roottask==null)return false;
			String typename = roottask.toString();
			taskStepName = OracleConnet.getTaskStepName(dbpram,typename,selectedstep);
			return(currentjob!=null&&taskStepName!=null&&currentjob.contains(taskStepName));
		}
		else return true;
	}	
//===================================================================
//=====================================================保存检查表内容
//===================================================================
	public void chickSave(boolean b)
	{
		// The IsSave dialog asks for confirmation; nothing is collected or written unless its
		// issave flag is set.
		IsSave saveDialog = new IsSave(dialogShell, SWT.NULL);//确认是否保存
		saveDialog.open();	
		if(!saveDialog.issave)return;
		Vector data;
		Vector tableRows = null;
		data = collectTableData();
		// While the filter is on, the edited visible rows are merged into the snapshot first, so
		// the full set of items is saved.
		if(finishobject!=null)
		{
			for(int i=0;i<data.size();i++)
			{
				updateFinishobject((String[])data.get(i),2);
			}
			tableRows = finishobject;				
		}
		else tableRows = data;
		
		if(tableRows.size()==0)
		{
			MessageBox.post("没有填写检查项", "错误提示", 1);
			return;
		}
		int checkTime = 0;
		// The round saved is the one selected in the round combo.
		String[] s = chicktimes.getText().split(" ");
		if(s!=null)
			checkTime = Integer.parseInt(s[1]);
		
		boolean result;
		if(b)//当前job，item
		{
			if(itemIds!=null)
			{
				if(itemIds.length==0)
				{
					  MessageBox.post("该流程目标中不包括任何零组件版本，请确认目标是否正确", "错误提示", 1);
					  return;
				}
			// One save per target revision with type, workflow uid, revision ids, code, date, the
			// session user's string form and the round. The first failure re-enables the buttons
			// and stops; revisions written before it stay written.
			for(int i=0;i<itemIds.length;i++)
			{
			    TCComponentUser user = ((TCSession) AIFUtility.getDefaultSession()).getUser();																	
				String userName = user.toString();
				result = OracleConnet.saveCheckResult
						(dbpram, chicktype.getText(),TUID, itemIds[i],
								itemRevids[i], chicknum.getText(),
								 chickdate.getText(), userName, checkTime,
								 tableRows);
					if(!result)
					{
						MessageBox.post("保存失败", "错误提示", 1);
						save.setEnabled(true);
						chicknoinvolved.setEnabled(true);
						return;						
					}				
			}
			MessageBox.post("保存完毕", "提示", 2);
			// Reloads the header so the round list and code reflect the round just stored.
			setOtherData();				
			}
			else 
			{
				MessageBox.post("该流程目标中不包括任何零组件版本，请确认目标是否正确", "错误提示", 1);					
			}
		}
		else//当前选中的步骤（非当前job）
		{
			if(itemIds!=null)
			{
				if(itemIds.length==0)
				{
					  MessageBox.post("该流程目标中不包括任何零组件版本，请确认目标是否正确", "错误提示", 1);
					  return;
				}				
				for(int i=0;i<itemIds.length;i++)
				{
					// This overload takes the shown step name, the workflow uid, the round and the
					// rows, without revision data.
					result = OracleConnet.saveCheckResult
							(dbpram,  chickstep.getText(),TUID,  
									 checkTime, tableRows);					
						if(!result)
						{
							MessageBox.post("保存失败", "错误提示", 1);
							save.setEnabled(true);
							chicknoinvolved.setEnabled(true);							
							return;							
						}				
				}
				MessageBox.post("保存完毕", "提示", 2);
				setOtherData();					
			}
			else 
			{
				MessageBox.post("该流程目标中不包括任何零组件版本，请确认目标是否正确", "错误提示", 1);			
			}
			
		}		
		// After a save outside the current job the flag makes validate show the button as already
		// saved; the task is then marked finished.
		if(isCurrentJob())iscansave = true;
		else iscansave = false;
		modifyProperty("ip_classification","OK");
	}
	
	void modifyProperty(String propertyName,String propertyValue)
	{
		try {
				// Writes to the first started sub task of the root and then to each of its direct
				// sub tasks; a TCException stops the remaining writes and is only printed.
				TCComponentTask current = getCurrentTask();
				if (current!=null)		
				{
					current.setProperty(propertyName, propertyValue);
					TCComponentTask[] sub = current.getSubtasks();
					for (int i=0; i<sub.length;i++)		
					{
						sub[i].setProperty(propertyName, propertyValue);	
					}
				}
		} catch (TCException e) 
		{
			System.out.println("属性"+propertyName+"修改失败");		
		}
	}

//===================================================================
//============================收集当前检查的所有检查结果，供输出到EXCEL
//===================================================================
	public List<ArrayList<String>> collectOutPutData()
	{
		// Each output line holds table columns 1 to 7 (the sequence number is dropped), then the
		// shown checker and check date.
		List resultList = new ArrayList();
		Vector v = collectTableData();
		if(v ==null)return null;
		for(int i=0;i<v.size();i++)
		{
			ArrayList lineList = new ArrayList();
			lineList.add(((String[])v.get(i))[1]);
			lineList.add(((String[])v.get(i))[2]);
			lineList.add(((String[])v.get(i))[3]);
			lineList.add(((String[])v.get(i))[4]);
			lineList.add(((String[])v.get(i))[5]);
			lineList.add(((String[])v.get(i))[6]);
			lineList.add(((String[])v.get(i))[7]);
			lineList.add(chickuser.getText());
			lineList.add(chickdate.getText());
			resultList.add(lineList);
		}
		return resultList;
	}
//===================================================================
//================================================返回表格中所有的数据
//===================================================================	
	public Vector<String[]> collectTableData()
	{
		// Reads values from each item's Row through the label provider instead of the item text,
		// so wrapped display text does not leak into saves. Null columns become empty strings, and
		// every array has eight entries.
		Vector tableRows = new Vector();
		int count = table.getItemCount();
		TableItem data = null;
		for(int i=0;i<count;i++)
		{
			data = table.getItem(i);		
			String[] itemdatas = new String[8];
			for(int j=0;j<8;j++)
			{	
				String rowdata = ((TableLabelProvider) tableViewer.getLabelProvider()).getColumnText(data.getData(), j);
				if(rowdata==null)rowdata ="";
				itemdatas[j] = rowdata;				
			}
			tableRows.add(itemdatas);
		}
		return tableRows;
	}	
//===================================================================
//====================================================确定检查重置数据
//===================================================================
	public void chickEnter()
	{

		// Resets the filter state before loading, so a stale finishobject cannot be saved over the
		// new rows.
		clearTableData();
		filterfalse.setSelection(false);
		finishobject = null;
		getContent();
		if(chickcod!=null)
		{
			chicknum.setText(chickcod);
			chickcod = null;
		}
		maxtime = OracleConnet.getCheckedCount(dbpram,
				TUID,chickstep.getText());	
		int checkTime = 0;
		String[] s = chicktimes.getText().split(" ");
		if(s!=null)
			checkTime = Integer.parseInt(s[1]);
		// A round beyond those stored is a new one, so the session user's string form is the
		// checker; otherwise the stored checker from getContent is used once.
		if(checkTime>maxtime)
		{
			TCComponentUser user = ((TCSession) AIFUtility.getDefaultSession()).getUser();																	
			String userName = user.toString();
			chickuser.setText(userName);
		}
		else if(chicker!=null)
			{
				chickuser.setText(chicker);
				chicker = null;
			}	
		
		if(chickdat!=null)
		{
			// Only the date part before the first space is shown.
			String date =  chickdat.split(" ")[0];
			chickdate.setText(date);			
			chickdate.setText(date);
			chickdat = null;
		}
	}
//===================================================================
//==========================表格编辑器，一些按键动作实现功能的具体代码
//===================================================================	
	class TableCellModifier implements ICellModifier
	{
		/**
		 * The viewer this modifier was built for; modify updates rows through the dialog's
		 * tableViewer field.
		 */
		private TableViewer tv = null;
		private String[] canmodifyproperty;
		private boolean iscanmodify = true;
		TableCellModifier(TableViewer tv)
		{
			setTv(tv);
		}
		TableCellModifier(TableViewer tv,boolean iscanmodify)
		{
			setTv(tv);
			this.setIsCanModify(iscanmodify);
		}
		private void setIsCanModify(boolean canModifyValue)
		{
			iscanmodify = canModifyValue;
		}
		TableCellModifier(TableViewer tv,String[] canmodifyproperty)
		{
			setTv(tv);
			this.setIsCurrentjob(canmodifyproperty);
		}

		private void setTv(TableViewer tv)
		{
			this.tv = tv;
		}
		private void setIsCurrentjob(String[] canmodifyproperty)
		{
			this.canmodifyproperty = canmodifyproperty;
		}		
		// 指定哪一列可以编辑(参数property代表列的名称)
		public boolean canModify(Object element, String property)
		{
			// iscanmodify is a second switch on top of the column list; showAllData and the
			// confirm button turn it off to lock every cell.
			if(!iscanmodify)return false;
			boolean flag = false;
			if(canmodifyproperty==null)return flag;
			for(int i=0;i<canmodifyproperty.length;i++)
			{	
			if (canmodifyproperty[i].equals(property))
			{ 
				flag = true;
				break;
			}
			}
			return flag;
		}
		// 获取编辑器的值
		public Object getValue(Object element, String property) 
		{
			// Check box columns get a Boolean: not-involved and not-accepted are true for "Y", and
			// the result is true for "通过". Other columns give their text, or "" when null.
			Object result = null;
			Row row = (Row)element;
			List list = Arrays.asList(columnTitles);
			int columnIndex = list.indexOf(property);
			switch(columnIndex)
			{
				case 0:
				{
					result = row.getnum();
					break;
				}
				case 1:
				{
					result = row.gettype();
					break;
				}
				case 2:
				{
					result = row.getcontext();
					break;
				}
				case 3:
				{
					return new Boolean((row.getnoin()).equals("Y"));
				}
				case 4:
				{
					return new Boolean((row.getresult()).equals("通过"));//boolean可以直接用
				}
				case 5:
				{
					result = row.getsugges();
					break;
				}
				case 6:
				{
					result = row.getmakes();
					break;
				}
				case 7:
				{
					return new Boolean((row.getisaccept()).equals("Y"));
				}
				default:
					break;
			}
			if(result==null)return "";
			else 
			return result;
		}
		// 当编辑器的值改变时调用
		public void modify(Object element, String property, Object value)
		{
			// JFace passes the TableItem here rather than the Row, so the Row is taken from its
			// data.
			List list = Arrays.asList(columnTitles);
			int columnIndex = list.indexOf(property);	
			TableItem tableItem = (TableItem) element;
			Row row = (Row) tableItem.getData();				
			switch(columnIndex)
			{
				case 0:
				{
					String num = (String)value;
					row.setnum(num);
					break;
				}
				case 1:
				{
					String type = (String)value;
					row.settype(type);
					break;
				}
				case 2:
				{
					String context = (String)value;
					row.setcontext(context);
					break;
				}
				case 3:
				{
					Boolean newValue = (Boolean)value;
					if(newValue){
						row.setnoin("Y");
						}else{				
					row.setnoin("");
									   }
					
					break;
				}
				case 4:
				{
					Boolean result = (Boolean)value;
					// An unchecked result is stored as "不通过", which filterFalse and the history
					// view treat as not passed.
					if(result){
						row.setresult("通过");
							  }else{				
						row.setresult("不通过");
									  }
					break;
				}
				case 5:
				{
					String sugges = (String)value;
					row.setsugges(sugges);
					break;
				}
				case 6:
				{
					String makes = (String)value;
					row.setmakes(makes);
					break;	
				}
				case 7:
				{
					Boolean isaccept = (Boolean)value;
					if(isaccept){
						row.setisaccept("Y");
								}
					else{				
						row.setisaccept("");
						}
					
					break;	
				}
				default:
					break;
			}
			// Passing null properties makes the viewer refresh every column label of the row.
			tableViewer.update(row, null);
		}	
	}
}
