/*
 * A frame for querying purchase records from a SQL Server database through a stored procedure, and
 * for exporting the results to an Excel file. loadRendering reads the connection settings and the
 * search and column mappings from preferences. When the query button is clicked, searchERPInfo
 * builds a filter string from those mappings and the two input fields, calls the procedure and
 * fills the table. When the export button is clicked, outputERPInfo copies the table's current
 * contents into an .xls file on a background thread and then opens that file.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class MaterialPurchasingSearchDialog extends JFrame{

	private static final long serialVersionUID = 1L;
	
	//弹出框--工具类
	DialogUtil fu = new DialogUtil(this,"采购查询看板","YSR8_ERPPurchSearchDialog");
	
	/**
	 * These five are set in loadRendering from the '='-separated parts of the server-info
	 * preference, in this order. They stay null when that preference is empty or has the wrong
	 * number of parts.
	 */
	String serverName;
	String dbName;
	String tableName;
	String userName;
	String password;
	
	/**
	 * Holds the entries whose first '@@' part starts with "Search". Part 1 is the input key (CGDID
	 * or XMH), part 2 goes between the column and the quoted value, and part 3 is the column.
	 */
	Vector<Vector<String>> searchInfos=new Vector<Vector<String>>();
	
	/**
	 * Holds the entries whose first '@@' part starts with "Field". Part 2 of each is the
	 * result-set column read for one table column, in preference order.
	 */
	Vector<Vector<String>> fieldInfos=new Vector<Vector<String>>();
	
	/**
	 * The search mappings must be loaded before the listeners can use them, and setVisible comes
	 * last so the window only appears once it is fully wired.
	 */
	public MaterialPurchasingSearchDialog(TCSession session) throws TCException
	{
		super();
		
		//初始化界面并将弹出框居中
		fu.initializeUI(session);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		//初始化数据
		loadRendering();
		
		//内容绑定
		addActionListener();
		
		//将弹出框显示
		setVisible(true);
	}
	
	//初始化数据
	private void loadRendering() throws TCException
	{
		//首选项默认值
		String loginInfo = TCUtil.getPreference2(fu.session, 4, "YSR_ERPPurchSearchDialog_ERPServerInfo");
		System.out.println("YSR_ERPPurchSearchDialog_ERPServerInfo----------");
		// An empty preference only shows an error. The window still opens, but the connection
		// fields stay unset.
		if(loginInfo.equals(""))
		{
			MessageBox.post("无法获取ERP数据库连接信息,请查看首选项YSR_ERPPurchSearchDialog_ERPServerInfo配置!", "错误", 1);
			return;
		}
		
		Vector<String> loginInfos = CommonUtil.split2Vector(loginInfo, "=");
		// For example "host=db=proc=user=pwd" gives five parts. Any other count is rejected, so a
		// password that itself contains '=' also fails here.
		if(loginInfos.size()!=5)
		{
			MessageBox.post("ERP数据库连接信息配置格式不正确,请查看首选项YSR_ERPPurchSearchDialog_ERPServerInfo配置!", "错误", 1);
			return;
		}
		serverName=loginInfos.get(0);
		dbName=loginInfos.get(1);
		tableName=loginInfos.get(2);
		userName=loginInfos.get(3);
		password=loginInfos.get(4);
				
		
		//获取匹配信息
		String[] fieldMapInfos = TCUtil.getPreference(fu.session, 4, "YSR_ERPPurchSearchDialog_FieldMap");
		// Entries that start with neither "Search" nor "Field" are ignored.
		for(int i=0;i<fieldMapInfos.length;i++)
		{
			String fieldMapInfo = fieldMapInfos[i];
			Vector<String> fieldMapInfoParts=CommonUtil.split2Vector(fieldMapInfo,"@@");
			
			if(fieldMapInfoParts.get(0).startsWith("Search"))
				searchInfos.add(fieldMapInfoParts);
			else if(fieldMapInfoParts.get(0).startsWith("Field"))
			{
				System.out.println("结果列表==="+fieldMapInfoParts);
				fieldInfos.add(fieldMapInfoParts);
			}
				
		}
	}
	
	//内容绑定
	private void addActionListener() 
	{
		//查询--按钮
		JButton btn = (JButton)fu.allComponentMap.get("b.11.15");
		btn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					searchERPInfo();
				}
			});
		
		//导出--按钮
		btn = (JButton)fu.allComponentMap.get("b.11.16");
		btn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					outputERPInfo();
				}
			});
	}
	
	private void searchERPInfo() 
	{
		//清空表格
		UIUtil.JTableInfo tableInfo = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.21.11.11");
		int rowCount=tableInfo.dataTableModel.getRowCount();
        for(int i = rowCount - 1; i >= 0; i --) {
        	  tableInfo.dataTableModel.removeRow(i);
        }
		tableInfo.dataTableModel.getDataVector().clear();
		
		//获取查询条件
		iTextField textField = (iTextField) fu.allComponentMap.get("CGDID");
		String CGDID=textField.getText().toString();
		
		textField = (iTextField) fu.allComponentMap.get("XMH");
		String XMH=textField.getText().toString();
		
		// At least one of the two inputs must be filled. Otherwise the table is left empty and no
		// query is run.
		if(CGDID.equals("") && XMH.equals(""))
		{
			MessageBox.post("请输入查询条件！", "提示", 2);
			return;
		}
		
		String where="";
		if(!CGDID.equals(""))
		{
			// Only the first mapping whose key is CGDID is used. Example: the entry
			// Search@@CGDID@@=@@PO_NO with input O'K gives (PO_NO='O''K'), because single quotes
			// are doubled.
			for(int j=0;j<searchInfos.size();j++)
			{
				if(searchInfos.get(j).get(1).equals("CGDID"))
				{
					where+="("+searchInfos.get(j).get(3)+searchInfos.get(j).get(2)+"'"+CGDID.replace("'", "''")+"')";
					break;
				}
			}
		}
		
		if(!XMH.equals(""))
		{
			for(int j=0;j<searchInfos.size();j++)
			{
				if(searchInfos.get(j).get(1).equals("XMH"))
				{
					// The first clause gets no prefix and later ones get " AND ", so with both
					// inputs the result looks like (A='1') AND (B='2').
					if(where.equals(""))
					{
						where+="("+searchInfos.get(j).get(3)+searchInfos.get(j).get(2)+"'"+XMH.replace("'", "''")+"')";
						break;
					}
					
					where+=" AND ("+searchInfos.get(j).get(3)+searchInfos.get(j).get(2)+"'"+XMH.replace("'", "''")+"')";
					break;
				}
			}
		}
		
		// This is reached only when inputs were given but no Search mapping matched them. The
		// filter then becomes a LIKE '%' on the CGDID column, so every row with a non-null value
		// in that column matches.
		if(where.equals(""))
		{
			for(int j=0;j<searchInfos.size();j++)
			{
				if(searchInfos.get(j).get(1).equals("CGDID"))
				{
					where+="("+searchInfos.get(j).get(3)+" LIKE '%')";
					break;
				}
			}
		}
		
		System.out.println("####"+where);
		
		
		ResultSet rs = null;
	    PreparedStatement pstmt = null;
		Connection connection = null;
		
		try{
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			System.out.println("数据库驱动加载成功");
			// The port is fixed at 1433, and the database name comes from the second part of the
			// preference.
			connection = DriverManager.getConnection("jdbc:sqlserver://"+serverName+":1433;"+"DatabaseName="+dbName, userName, password);
			if(connection==null)
			{
				System.out.println("数据库连接失败");
				MessageBox.post("数据库连接失败!", "错误", 1);
				return;
			}
			System.out.println("数据库连接成功");
			
			// A JDBC escape call that names the procedure with the third configured value and
			// passes the whole filter string as its single parameter.
			pstmt  = connection.prepareStatement("{call dbo."+tableName+"(?)}");
	        pstmt.setString(1, where);
	        System.out.println("执行存储过程begin===="+where);
	        rs = pstmt.executeQuery();
	        System.out.println("执行存储过程end===="+rs.getRow());
	        
	        Integer idx =0;
	        while (rs.next()) {
	        	System.out.println("数据行===="+(idx+1));
	        	Vector<String> vec = new Vector<String>();
	        	// idx is incremented before being formatted, so the first cell of each row is a
	        	// 1-based sequence number. One cell follows per Field mapping, so the table needs
	        	// one column plus fieldInfos.size().
	        	vec.add(""+(idx=idx+1));
	        	for(int j=0;j<fieldInfos.size();j++)
	        	{
	        		System.out.println("结果列表==="+fieldInfos.get(j).get(2));
    	        	vec.add(rs.getString(fieldInfos.get(j).get(2)));
	        	}
	        	tableInfo.dataTableModel.addRow(vec);
	        }

		}catch ( Exception e ) {
			e.printStackTrace();
			// Any failure, including a Field column missing from the result set, shows its
			// message. Rows already added stay in the table.
			MessageBox.post(e.getMessage(), "错误", 1);
	    }finally{
	    	// Each close has its own try so a failure in one still lets the others run.
	    	try { if(rs!=null) rs.close(); } catch (Exception ex) { ex.printStackTrace(); }
	    	try { if(pstmt!=null) pstmt.close(); } catch (Exception ex) { ex.printStackTrace(); }
	    	try { if(connection!=null) connection.close(); } catch (Exception ex) { ex.printStackTrace(); }
	    }
	}
	
	/**
	 * Exports whatever the table currently shows, not a fresh query, so an export before any
	 * search writes only the header row.
	 */
	private void outputERPInfo() 
	{
		//表对象
		final JTable table=(JTable) fu.allComponentMap.get("a.21.11.11");
		
		//导出--按钮
		final JButton btn = (JButton)fu.allComponentMap.get("b.11.16");
		
		//将按钮设置为不可用
		btn.setEnabled(false);
		
		//进度条
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		// The progress dialog runs on its own thread and is cancelled by the worker when it ends.
		new Thread(reporter).start();
		 
		//另起一个线程，处理导出操作
		new Thread(){
					public void run(){
						try {
							Date date=new Date();
							SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
							// The file name carries a timestamp to the second, so only exports
							// within the same second would reuse a name.
							String time= sdf.format(date);
							
							//文件绝对地址
							String toPath=System.getProperty("java.io.tmpdir")+"采购查询看板"+time+".xls";
							
							//创建Excel的工作书册  参数：System.getProperty("java.io.tmpdir")为临时文件地址
							WritableWorkbook writeWorkBook = Workbook.createWorkbook(new File(toPath));
							
							//生成工作表,参数0表示这是第一页
							WritableSheet wsheet = writeWorkBook.createSheet("采购查询看板", 0);
							
				   	 	    int columnCount=table.getColumnCount();
				   	 	    int rowCount = table.getRowCount();
				   	 	    
				   	 	    String[] titles = new String[columnCount];
				   	 	    for(int i=0; i<columnCount; i++)
				   	 	    {
				   	 	    	titles[i] = table.getColumnName(i);
				   	 	    }
				   	 	    
				   	 	    // Sheet row 0 holds the column titles, and data starts at current_row
				   	 	    // after the increment.
				   	 	    int current_row =0;
				   	 	    
				   	 	    //生成EXCEL
				   	 	      try {
			   	 	    		
				   	 	    	  	WritableFont titleFont =new WritableFont(WritableFont.createFont("宋体"), 13, WritableFont.BOLD);
				   	 	    	  	WritableCellFormat titleCellFormat = new WritableCellFormat(titleFont);
				   	 	    	  	titleCellFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.MEDIUM);
				   	 	    	  	titleCellFormat.setAlignment(jxl.format.Alignment.CENTRE);
			   	 	    	  		titleCellFormat.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
			   	 	    	  		titleCellFormat.setWrap(true);
			   	 	    	  		
			   	 	    	  		WritableFont contentFont =new WritableFont(WritableFont.createFont("宋体"), 12);
			   	 	    	  		WritableCellFormat contentCellFormat = new WritableCellFormat(contentFont);
			   	 	    	  		contentCellFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
			   	 	    	  		contentCellFormat.setAlignment(jxl.format.Alignment.CENTRE);
			   	 	    	  		contentCellFormat.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
			   	 	    	  		contentCellFormat.setWrap(true);
			   	 	    	  		
				   	 	    
				   	 	    	  	for(int i=0; i<columnCount; i++)
				   	 	    	  	{
		   	 	    	  		
				   	 	    	  		Label labelTitle =  new Label(i,current_row,titles[i],titleCellFormat);
				   	 	    	  		wsheet.addCell(labelTitle);
				   	 	    	  	}
		   	 	    	  		
		   	 	    	  		current_row+=1;
			   	 	    	  
				   	 	    	  	for(int i=0; i<rowCount; i++)
				   	 	    	  	{
		   	 	    	  		
				   	 	    	  		for(int j=0; j<columnCount; j++)
				   	 	    	  		{
				   	 	    	  			Object objValue=table.getValueAt(i, j);
				   	 	    	  			// Table row i goes to sheet row i+1. String.valueOf
				   	 	    	  			// turns an empty (null) cell into the text "null".
				   	 	    	  			Label labelContent=  new Label(j,i+current_row,String.valueOf(objValue),contentCellFormat);
									   	 	 wsheet.addCell(labelContent);
				   	 	    	  		}
				   	 	    	  	}
		   	 	    	  	
			   	 			 /*
						     * 设置表格的显示格式
						     */
		   	 	    	   wsheet.getSettings().setDefaultColumnWidth(20);
							
									    //把创建的内容写入到输出流中，并关闭输出流
		   	 	    	   writeWorkBook.write();
		   	 	    	   // write must come before close, or the workbook contents are not
		   	 	    	   // flushed to the file.
		   	 	    	   writeWorkBook.close();
				   	 	      } catch (WriteException e) {
				   	 	    	e.printStackTrace();
				   	 	      }
				   	 	      // This hands the quoted path to the Windows command shell, which
				   	 	      // opens it with the program registered for .xls. It runs even when a
				   	 	      // WriteException was only printed.
				   	 	      Runtime.getRuntime().exec("cmd /c \""+toPath+"\"");
						
						} catch (IOException e) {
			    				// Both caught failures fall through to closing the progress dialog
			    				// and re-enabling the button.
			    				e.printStackTrace();
			    		}
					 
					 //将进度条关闭
					 reporter.requestCanceling();
					 
					 //将按钮设置为可用
					 btn.setEnabled(true);
				}
		    }.start();
	}

}
