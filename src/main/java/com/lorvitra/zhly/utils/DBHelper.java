/*
 * Keeps the app's local SQLite database: it creates the news, guest-message and phone-directory
 * tables, and gives other code small wrappers for inserting, deleting, running SQL and querying.
 * The Android framework calls onCreate when the file is first made and onUpgrade when
 * DATABASE_VERSION rises. onUpgrade simply reruns onCreate, so every statement in onCreate is
 * written to survive running on a database that already has tables. The write wrappers open the
 * helper's database and close it before returning. The query wrappers leave it open and hand back
 * a live Cursor. Only Insert stores the connection in the db field, which closeDB then closes.
 */
package com.lorvitra.zhly.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * File name of the database inside the app's private databases directory; changing it starts a
	 * fresh, empty database instead of upgrading the old one.
	 */
	private static final  String DATABASE_NAME = "LorvitraDB.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which reruns
     * onCreate; for example moving from 14 to 15 reseeds the directory tables and rebuilds
     * NewsMessage.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Set only by Insert and closed by closeDB; Delete, ExecuteSQL, Query and QueryAll declare a
     * local db that hides this field.
     */
    private SQLiteDatabase db;
    public DBHelper(Context ctx) {
        // A null CursorFactory makes queries return the platform's default Cursor type.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 1、创建新闻消息表NewsMessage
     * 新闻拆分成两张表：新闻表（NewsRelease）、新闻详情表（NewsReleaseDetail）
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// This first NewsMessage create makes sure the table exists, so the plain DROP below
    	// cannot fail on a fresh install. On an upgrade the table already exists, this line does
    	// nothing, and the DROP removes the old layout.
    	String create_sql = "CREATE TABLE IF NOT EXISTS NewsMessage(ID INTEGER PRIMARY KEY,MessageID INTEGER, NewsID INTEGER, NewsTitle VARCHAR,NewsPhoneUrl VARCHAR,NewsImageUrl VARCHAR,NewsCreateTime VARCHAR,No INTEGER,ImgName VARCHAR)";
    	db.execSQL(create_sql);
    	
    	// IF NOT EXISTS keeps existing GuestMessage rows across upgrades, but it also means column
    	// changes written here never reach a table that already exists.
    	create_sql = "CREATE TABLE IF NOT EXISTS GuestMessage(ID varchar Primary key,FromUserID varchar,FromUserName varchar,FromPhoneNo varchar,ToUserID varchar,ToUserName varchar,ToPhoneNo varchar,ApplyForTime varchar,AccessTime varchar," +
    			"Note varchar,ToBuildingID varchar,ToBuildingName varchar,ToCustomerID varchar,ToCustomerName varchar,Address varchar,ApprovalState integer,ApprovalTime varchar,RefuseReason varchar,QRCodeUrl varchar,UpdateTime varchar)";
    	db.execSQL(create_sql);
    	
    	// Because of this drop, every run of onCreate, including each upgrade, deletes all
    	// NewsMessage rows.
    	create_sql = "DROP TABLE NewsMessage";
    	db.execSQL(create_sql);
    	
    	//新闻表
    	create_sql = "CREATE TABLE IF NOT EXISTS NewsRelease (ID varchar(10) NOT NULL primary key , Title varchar(200), MessageType varchar(50), CreateTime datetime, Deleted varchar(1), Creater varchar(50), ReleaseType int, ReleaseTime datetime, MessageNewType varchar(50))";
    	db.execSQL(create_sql);
    	//新闻详情表
    	create_sql = "CREATE TABLE IF NOT EXISTS NewsReleaseDetail (ID varchar(8) NOT NULL primary key , ReleaseID varchar(10), NewsID varchar(8), No int, NewsPhoneUrl varchar(200), NewsImageUrl varchar(200), CreateTime datetime, NewsTitle varchar(200))";
    	db.execSQL(create_sql);
    	
    	// NewsMessage is rebuilt with every column as VARCHAR or DATETIME and with no primary key,
    	// so duplicate rows are allowed. The ImgName column of the first create is not carried
    	// over.
    	create_sql = "CREATE TABLE IF NOT EXISTS NewsMessage (ID VARCHAR(50) DEFAULT (null) ,No VARCHAR(50) DEFAULT (null),MessageID VARCHAR(50) DEFAULT (null) ,NewsID VARCHAR(50) DEFAULT (null) ,NewsImageUrl VARCHAR(200),NewsTitle VARCHAR(200) DEFAULT (null) ,NewsPhoneUrl VARCHAR(200),NewsCreateTime DATETIME DEFAULT (null) )";
    	db.execSQL(create_sql);

    	//2.创建两个表ConveniencePhone和Menu
    	create_sql="CREATE TABLE  IF NOT EXISTS [ConveniencePhone] ([ID] integer NOT NULL PRIMARY KEY AUTOINCREMENT, [MenuID] integer, [CompanyName] varchar, [PhoneNo] varchar)";
    	db.execSQL(create_sql);
    	// Menu has no primary key or unique constraint, so inserting the same rows again would
    	// duplicate them.
    	create_sql="CREATE TABLE IF NOT EXISTS [Menu] ([ID] integer, [ParentID] integer, [Level] integer, [Title] varchar, [Image] varchar, [Name] varchar)";
    	db.execSQL(create_sql);  
    	//3.首先删除这两个表的数据
    	create_sql="delete from ConveniencePhone";
    	db.execSQL(create_sql);    
    	create_sql="delete from Menu";
    	db.execSQL(create_sql);
    	//重新插入
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(1,'中国邮政速递物流','11183')";
    	db.execSQL(create_sql);    	
    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(1,'邮政业务','11185')";
    	db.execSQL(create_sql);		
		
    	// MenuID 2 rows are listed under Menu ID 2 '银行客服'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国工商银行','95588')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国建设银行','95533')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国银行','95566')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国交通银行','95559')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国农业银行','95599')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中信银行','95558')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国民生银行','95568')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国光大银行','95595')";
    	db.execSQL(create_sql);  
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'上海浦发银行','95528')";
    	db.execSQL(create_sql);     	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'福建兴业银行','95561')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'广东发展银行','95508')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(2,'中国邮政储蓄银行','95580')";
    	db.execSQL(create_sql);
    	
    	// MenuID 3 rows are listed under '保险客服'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(3,'太平洋保险','95500')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(3,'中国人寿保险','95519')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(3,'中国人民保险','95518')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(3,'中国平安保险','95511')";
    	db.execSQL(create_sql);
    	
    	// MenuID 4 rows are listed under '快递包裹'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'德邦物流','4008305555')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'顺丰速运','4008111111')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'韵达快递','4008216789')";
    	db.execSQL(create_sql); 
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'申通快递','4008895543')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'宅急送','4006789000')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'天天快递','4001888888')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'圆通快递','02169777888')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'中通快递','4008270270')";
    	db.execSQL(create_sql);
    	// 11183 also appears under MenuID 1, so the same number shows up in two categories.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(4,'EMS','11183')";
    	db.execSQL(create_sql);
    	
    	// MenuID 5 rows are listed under '商场网购'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(5,'京东商城','4006065500')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(5,'易迅','4008281878')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(5,'一号店','4000071111')";
    	db.execSQL(create_sql);

    	// MenuID 6 rows are listed under '数码电子'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'华为','8008302118')";
    	db.execSQL(create_sql);		
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'索尼','4008109000')";
    	db.execSQL(create_sql);		
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'格力','4008365315')";
    	db.execSQL(create_sql);		
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'苹果','4006668800')";
    	db.execSQL(create_sql);		
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'夏普','4008981818')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'松下','4008100781')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(6,'飞利浦','4008800008')";
    	db.execSQL(create_sql);
    	
        // MenuID 7 rows are listed under '汽车客服'. The next entries include two companies that share
        // the number 4008201111.
        create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'长安福特','4008877766')";
    	db.execSQL(create_sql);		
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'宝马','4008006666')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'捷豹','4008208955')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'斯柯达','4008201111')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'上海大众','4008201111')";
    	db.execSQL(create_sql);  	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'一汽大众','4008171888')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'奇瑞汽车','4008838888')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'东风本田','8008809899')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'东风雪铁龙','4008866688')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'别克','8008202020')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'雪佛兰','8008201912')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'凯迪拉克','8008201902')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'萨博','8008209593')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'华晨金杯','8008188333')";
    	db.execSQL(create_sql);    	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(7,'宇通客车','4006596666')";
    	db.execSQL(create_sql);    	
    	
    	// MenuID 8 rows are listed under '投诉举报'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'中国消费者协会','12315')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'网络不良与垃圾信息举报','12377')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'中央组织部举报','12380')";
    	db.execSQL(create_sql); 
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'物价监督','12358')";
    	db.execSQL(create_sql);     	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'电信投诉','12300')";
    	db.execSQL(create_sql);  
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(8,'质量监督','12365')";
    	db.execSQL(create_sql);  
    	
    	// MenuID 9 rows are listed under '急救报警'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'匪警','110')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'火警','119')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'急救','120')";
    	db.execSQL(create_sql); 
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'交通事故','122')";
    	db.execSQL(create_sql);     	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'水上求救','12395')";
    	db.execSQL(create_sql);  
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(9,'森林火警','95119')";
    	db.execSQL(create_sql); 
    	
    	// MenuID 10 rows are listed under '社会团体'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'麦当劳','40085175717')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'肯德基','4008823823')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'必胜客','4008123123')";
    	db.execSQL(create_sql); 
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'真功夫','4006927927')";
    	db.execSQL(create_sql);     	
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'途牛网','4007103636')";
    	db.execSQL(create_sql);  
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'艺龙网','4006161616')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'携程网','4008206666')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(10,'同城网','4007777777')";
    	db.execSQL(create_sql);
    	
    	// MenuID 11 rows are listed under '行政办理'.
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(11,'税务总局','01063417114')";
    	db.execSQL(create_sql);   
    	create_sql=" INSERT INTO [ConveniencePhone]([MenuID],[CompanyName],[PhoneNo])VALUES(11,'工商总局','01088650000')";
    	db.execSQL(create_sql);
    	
    	// The eleven Menu rows use IDs 1 to 11, matching the MenuID values above. All of them have
    	// ParentID 13 and Level 4, and the Image column is left NULL. Adding a category means
    	// adding a row here and giving the phone rows the same MenuID.
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(1,13,4,'通讯邮政','CommunicationsPost')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(2,13,4,'银行客服','BankCustomerService')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(3,13,4,'保险客服','InsuranceCustomerService')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(4,13,4,'快递包裹','ExpressPackage')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(5,13,4,'商场网购','OnlineShoppingMall')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(6,13,4,'数码电子','DigitalElectronics')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(7,13,4,'汽车客服','AutomotiveCustomerService')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(8,13,4,'投诉举报','Complaint')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(9,13,4,'急救报警','EmergencyAlarm')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(10,13,4,'社会团体','SocialGroups')";
    	db.execSQL(create_sql);
    	create_sql=" INSERT INTO [Menu]([ID],[ParentID],[Level],[Title],[Name])VALUES(11,13,4,'行政办理','AdministrativeHandling')";
    	db.execSQL(create_sql);
    }
    
    
    /*版本升级后，会自动执行这个函数*/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate is safe to rerun on an upgrade. GuestMessage, NewsRelease and NewsReleaseDetail
        // keep their rows, NewsMessage is emptied and rebuilt, and ConveniencePhone and Menu are
        // cleared and reseeded.
        if (newVersion > oldVersion) {
            // 执行onCreate创建新表
            onCreate(db);
        }
    }
    
    
/*对数据表进行操作执行SQL语句*/
    
    public void  Insert(ContentValues values, String TableName)
	{
    	// Opens the writable database into the db field, inserts one row built from the
    	// column-to-value pairs in values, then closes it through closeDB.
    	try {    		
    		db = getWritableDatabase();
    		
    		// The row id that insert returns, or -1 when the insert fails, is discarded, so the
    		// caller cannot tell whether a row was added.
    		db.insert(TableName, null, values);
    		this.closeDB();
		} catch (Exception e) {
			// Any exception, such as a bad table name, is only printed. Insert returns normally,
			// unlike Delete and ExecuteSQL, which let exceptions reach the caller.
			System.out.println(e);
		}
	}
    
    /**
     * sqlWhere is a WHERE clause without the keyword; each ? in it is bound in order to an element
     * of whereArgs.
     */
    public void Delete(String tableName, String sqlWhere, String[] whereArgs)
    {
    	//删除
        SQLiteDatabase db = this.getWritableDatabase();
        // With a null sqlWhere, every row in tableName is deleted; the count of deleted rows is
        // not returned.
        db.delete(tableName, sqlWhere, whereArgs);
        // Closes the connection right after the delete, so each call opens and closes the database
        // once.
        db.close();
    }
    
    /**
     * Runs one statement that returns no rows, such as UPDATE or CREATE. Any SQL error is thrown
     * to the caller.
     */
    public void ExecuteSQL(String sql)
    {
    	//执行sql语句
        SQLiteDatabase db = this.getWritableDatabase();
        // execSQL runs a single statement. Text after the first statement may not run, so callers
        // should pass one statement per call.
        db.execSQL(sql);
        db.close();
    }
    
    /**
     * Returns a Cursor over the results of a raw SELECT, with ? placeholders bound from
     * selectionArgs. It returns null if opening the database or running the query throws, so
     * callers must check for null.
     */
    public Cursor Query(String sql, String[] selectionArgs)
    {
    	//执行sql语句
    	Cursor cursor=null;
    	try {
            // The database is not closed here because the returned Cursor still reads rows from
            // it. The caller owns the Cursor and should close it when finished.
            SQLiteDatabase db = this.getReadableDatabase();
            
            // rawQuery binds selectionArgs positionally; a mismatch between the number of ? marks
            // and arguments makes it throw, which ends in a null return.
            cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			System.out.print(e);
		}
        return cursor;
    }
    
    /**
     * Works like Query with no bound arguments, so the SQL must not contain ? placeholders. It
     * also returns null when an error is caught.
     */
    public Cursor QueryAll(String sql)
    {
    	//执行sql语句
    	Cursor cursor=null;
    	try {    		
            SQLiteDatabase db = this.getReadableDatabase();
            // As in Query, the Cursor stays tied to the open database, and closing it is the
            // caller's job.
            cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			System.out.print(e);
		}
        return cursor;
    }
    
    
    
    /**
     * Closes only the connection held in the db field, which only Insert assigns, so it is meant
     * to run after Insert has opened it.
     */
    public void closeDB()
    {
    	this.db.close();
    }  
    
}
