/*
 * Holds a user's account, profile, sub-account period and device fields, and moves them through a
 * PixelBuffer in a fixed binary layout. writeTo emits ints and longs first, then each string as a
 * short length plus its Java-serialized bytes, and each array as an int count plus its elements.
 * readFrom consumes that same sequence, so the two must change together. Strings pass through
 * serialize and deserialize, which return null instead of throwing. copyFrom pulls most fields
 * from another instance and recomputes the remaining days against the current clock through
 * computeRemainDays.
 */
package app.experiment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Date;

class UserInfo {

	private int accountID = 0; //用户ID
	private int loginID = 0; //登录编号
	private int failLoginMes = 0; //登录失败返回信息的类型
	private int uNum = 0; //用户编号

	private String school = null; //学校
	private String account = null; //账号
	private String password = null; //密码

	/** 用户信息 */
	private String identity = null; //身份
	private String name = null; //姓名
	private String idNumber = null; //身份证号
	private long phNum = 0; //手机号码
	private String className = null; //班级
	private String major = null; //专业

	private long[] startTime = null; //子账号的开始时间
	private int[] availDays = null; //子账号的可用天数
	/**
	 * Starts as 11 zeros; readFrom replaces it only when the stored count is positive, so a zero
	 * count leaves this array in place.
	 */
	private int[] remainDays = new int[11]; //子账号的剩余天数

	private int license = 0; //用户版本

	private String machType = null; //设备型号
	private String fmachCode = null; //设备的唯一编号
	private long floginTime = 0; //上次登录时间

	private String machTypeA = null; //设备型号
	private String fmachCodeA = null; //设备的唯一编号
	private long floginTimeA = 0; //上次登录时间

	private String nmachType = null; //登录的设备型号
	private String[] nmachCode = null; //多个设备的唯一编号
	private long nloginTime = 0; //登录时间

	/**
	 * Every field keeps its declared default, so nmachCode stays null and setNmachCodeAt cannot be
	 * used until an array is set.
	 */
	public UserInfo() {
	}

	/**
	 * Sets only the id, credentials and login device fields; the nmachCode array is stored as the
	 * same reference, with no copy made.
	 */
	public UserInfo(int accountID, String account, String password, String nmachType, String[] nmachCode) {
		this.accountID = accountID;
		this.account = account;
		this.password = password;

		this.nmachType = nmachType;
		this.nmachCode = nmachCode;
	}

	/**
	 * accountID, loginID and failLoginMes of this object are left untouched. The startTime,
	 * availDays and nmachCode arrays become shared with the source. remainDays becomes the
	 * source's own array after computeRemainDays rewrites it in place, so later edits to these
	 * arrays through either object show in both. The source's startTime must be non-null, and its
	 * availDays and remainDays must be at least as long.
	 */
	public void copyFrom(UserInfo userInfo) {
		this.uNum = userInfo.getUNum();

		this.school = userInfo.getSchool();
		this.account = userInfo.getAccount();
		this.password = userInfo.getPassword();

		this.identity = userInfo.getIdentity();
		this.name = userInfo.getName();
		this.idNumber = userInfo.getIdNumber();
		this.phNum = userInfo.getPhNum();
		this.className = userInfo.getClassName();
		this.major = userInfo.getMajor();

		this.license = userInfo.getLicense();

		this.startTime = userInfo.getStartTime();
		this.availDays = userInfo.getAvailDays();
		this.remainDays = computeRemainDays(userInfo.getStartTime(), userInfo.getAvailDays(), userInfo.getRemainDays());

		this.machType = userInfo.getMachType();
		this.fmachCode = userInfo.getFmachCode();
		this.floginTime = userInfo.getFloginTime();

		this.machTypeA = userInfo.getMachTypeA();
		this.fmachCodeA = userInfo.getFmachCodeA();
		this.floginTimeA = userInfo.getFloginTimeA();

		this.nmachType = userInfo.getNmachType();
		this.nmachCode = userInfo.getNmachCode();
		this.nloginTime = userInfo.getNloginTime();
	}

	/** 按开始时间和可用天数计算剩余天数，不小于0 */
	public int[] computeRemainDays(long[] startTime, int[] availDays, int[] remainDays) {
		// The passed remainDays array is itself written and returned, so the caller's array
		// changes too; startTime must be non-null and the other two arrays at least as long.
		long curTime = (new Date()).getTime();
		for(int i = 0; i < startTime.length; i++) {
			// Only entries whose start lies in the past are updated; a start time now or later
			// leaves the entry as it was. Integer division drops partial days: an elapsed
			// 216,000,000 ms is 2.5 days, which gives 2, so availDays 30 yields 28.
			if(curTime - startTime[i] > 0) {
				remainDays[i] = (int)(availDays[i] - ((curTime - startTime[i]) / 3600 / 24 / 1000));
				if(remainDays[i] < 0) {
					remainDays[i] = 0;
				}
			}
		}
		return remainDays;
	}

	/**
	 * Appends each non-null entry followed by "&", so {"a", null, "b"} gives "a&b&"; a null or
	 * empty array gives an empty string.
	 */
	public String joinStrings(String[] array) {
		String result = "";

		if(array != null) {
			for(int i = 0; i < array.length; i++) {
				if(array[i] != null) {
					result = result + array[i] + "&";
				}
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "UserInfo [accountID=" + accountID + ", loginID=" + loginID + ", failLoginMes=" + failLoginMes + ", uNum=" + uNum + ", school=" + school
				+ ", account=" + account + ", password=" + password + ", identity=" + identity + ", Name=" + name + ", ID=" + idNumber + ", phNum=" + phNum
				+ ", className=" + className + ", major=" + major + ", startTime=" + Arrays.toString(startTime) + ", availDays=" + Arrays.toString(availDays)
				+ ", remainDays=" + Arrays.toString(remainDays) + ", license=" + license + ", machType=" + machType + ", fmachCode=" + fmachCode + ", floginTime="
				+ floginTime + ", machTypeA=" + machTypeA + ", fmachCodeA=" + fmachCodeA + ", floginTimeA=" + floginTimeA + ", nmachType=" + nmachType
				+ ", nmachCode=" + Arrays.toString(nmachCode) + ", nloginTime=" + nloginTime + "]";
	}

	public long getPhNum() {
		return phNum;
	}

	public void setPhNum(long phNum) {
		this.phNum = phNum;
	}

	public int getAccountID() {
		return accountID;
	}

	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	public int getLoginID() {
		return loginID;
	}

	public void setLoginID(int loginID) {
		this.loginID = loginID;
	}

	public int getFailLoginMes() {
		return failLoginMes;
	}

	public void setFailLoginMes(int failLoginMes) {
		this.failLoginMes = failLoginMes;
	}

	public int getUNum() {
		return uNum;
	}

	public void setFmachCode(String fmachCode) {
		this.fmachCode = fmachCode;
	}

	public void setFmachCodeA(String fmachCodeA) {
		this.fmachCodeA = fmachCodeA;
	}

	public void setNmachCode(String[] nmachCode) {
		this.nmachCode = nmachCode;
	}

	public void setUNum(int uNum) {
		this.uNum = uNum;
	}

	/**
	 * @return 账号
	 */
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return 密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return 身份
	 */
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * @return 班级
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return 专业
	 */
	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	/**
	 * @return 姓名
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return 学校
	 */
	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setNmachType(String nmachType) {
		this.nmachType = nmachType;
	}

	public void setMachTypeA(String machTypeA) {
		this.machTypeA = machTypeA;
	}

	public void setMachType(String machType) {
		this.machType = machType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long[] getStartTime() {
		return startTime;
	}

	public void setStartTime(long[] startTime) {
		this.startTime = startTime;
	}

	public int[] getAvailDays() {
		return availDays;
	}

	public void setAvailDays(int[] availDays) {
		this.availDays = availDays;
	}

	public int[] getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(int[] remainDays) {
		this.remainDays = remainDays;
	}

	/**
	 * @return 用户版本
	 */
	public int getLicense() {
		return license;
	}

	public void setLicense(int license) {
		this.license = license;
	}

	public String getMachType() {
		return machType;
	}

	public String getFmachCode() {
		return fmachCode;
	}

	public long getFloginTime() {
		return floginTime;
	}

	public void setFloginTime(long floginTime) {
		this.floginTime = floginTime;
	}

	public String getMachTypeA() {
		return machTypeA;
	}

	public void setFloginTimeA(long floginTimeA) {
		this.floginTimeA = floginTimeA;
	}

	public String getFmachCodeA() {
		return fmachCodeA;
	}

	public long getFloginTimeA() {
		return floginTimeA;
	}

	public String getNmachType() {
		return nmachType;
	}

	public String[] getNmachCode() {
		return nmachCode;
	}

	/**
	 * Writes into the existing nmachCode array, so that array must be non-null and id must be
	 * within its bounds, or an exception is thrown.
	 */
	public void setNmachCodeAt(String nmachCode, int id) {
		this.nmachCode[id] = nmachCode;
	}

	public long getNloginTime() {
		return nloginTime;
	}

	public void setNloginTime(long nloginTime) {
		this.nloginTime = nloginTime;
	}

	/**
	 * Uses standard Java object serialization. A null argument, or any exception while writing,
	 * yields null rather than an exception.
	 */
	public byte[] serialize(Object object) {

		byte[] bytes = null;

		if(object == null) {
			return bytes;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Flushing pushes bytes still held in the object stream's internal buffer into baos
			// before toByteArray copies them.
			oos.flush();
			byte[] result = baos.toByteArray();
			oos.close();
			baos.close();
			baos.flush();
			bytes = result;
		} catch (Exception e) {
		}

		return bytes;
	}
	/**
	 * Returns null for null input or whenever reading fails. resolveClass rejects every class
	 * descriptor, so only a top-level String or a null reference can be read back. Any other
	 * serialized object ends in InvalidClassException, which is caught and turned into null.
	 */
	public Object deserialize(byte[] bytes) {
		Object object = null;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais) {
				// the fields are strings, which name no class
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws InvalidClassException {
					throw new InvalidClassException(desc.getName(), "not a string");
				}
			};
			object = ois.readObject();
			ois.close();
			bais.close();
		} catch (Exception e) {
			object = null;
		}

		return object;
	}

	/** 字符串按序列化后的长度(short)加内容写入，数组按长度(int)加元素写入 */
	public void writeTo(PixelBuffer buf) {
		// The order of these calls is the wire layout: five ints, four longs, eight strings, three
		// numeric arrays, five device strings, then the nmachCode array. readFrom reads in exactly
		// this order, so any change here must be mirrored there.
		DataBufferUtil.writeInt(buf, accountID);
		DataBufferUtil.writeInt(buf, loginID);
		DataBufferUtil.writeInt(buf, failLoginMes);
		DataBufferUtil.writeInt(buf, uNum);
		DataBufferUtil.writeInt(buf, license);

		DataBufferUtil.writeLong(buf, phNum);

		DataBufferUtil.writeLong(buf, nloginTime);
		DataBufferUtil.writeLong(buf, floginTime);
		DataBufferUtil.writeLong(buf, floginTimeA);

		// A null string, or one whose serialization fails, is written as length 0 with no bytes
		// after it; readFrom then skips that field.
		byte[] bytes = serialize(account);
		short size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(password);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(school);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(identity);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(name);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(idNumber);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(className);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(major);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}

		// A null array is written as count 0, the same as an empty one.
		int count = 0;
		if(startTime != null) {
			count = startTime.length;
		}
		DataBufferUtil.writeInt(buf, count);
		for(int i = 0; i < count; i++) {
			DataBufferUtil.writeLong(buf, startTime[i]);
		}
		count = 0;
		if(availDays != null) {
			count = availDays.length;
		}
		DataBufferUtil.writeInt(buf, count);
		for(int i = 0; i < count; i++) {
			DataBufferUtil.writeInt(buf, availDays[i]);
		}
		count = 0;
		if(remainDays != null) {
			count = remainDays.length;
		}
		DataBufferUtil.writeInt(buf, count);
		for(int i = 0; i < count; i++) {
			DataBufferUtil.writeInt(buf, remainDays[i]);
		}

		// The device strings follow in the order machType, machTypeA, nmachType, fmachCode,
		// fmachCodeA, which differs from their declaration order; readFrom keeps this same
		// sequence.
		bytes = serialize(machType);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(machTypeA);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(nmachType);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(fmachCode);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		bytes = serialize(fmachCodeA);
		size = 0;
		if(bytes != null) {
			size = (short)bytes.length;
		}
		DataBufferUtil.writeShort(buf, size);
		if(size > 0) {
			DataBufferUtil.writeBytes(buf, bytes);
		}
		// Each nmachCode entry carries its own short length, so a null entry is written as length
		// 0 and still keeps its position in the array.
		count = 0;
		if(nmachCode != null) {
			count = nmachCode.length;
		}
		DataBufferUtil.writeInt(buf, count);
		for(int i = 0; i < count; i++) {
			bytes = serialize(nmachCode[i]);
			short length = 0;
			if(bytes != null) {
				length = (short)bytes.length;
			}
			DataBufferUtil.writeShort(buf, length);
			if(length > 0) {
				DataBufferUtil.writeBytes(buf, bytes);
			}
		}

	}

	/**
	 * Consumes the layout writeTo produces, in the same order. A string stored with length 0 does
	 * not set the field to null; the field keeps whatever value it already had, so reading into a
	 * reused object can leave earlier values in place.
	 */
	public void readFrom(PixelBuffer buf) {
		accountID = DataBufferUtil.readInt(buf);
		loginID = DataBufferUtil.readInt(buf);
		failLoginMes = DataBufferUtil.readInt(buf);
		uNum = DataBufferUtil.readInt(buf);
		license = DataBufferUtil.readInt(buf);
		phNum = DataBufferUtil.readLong(buf);
		nloginTime = DataBufferUtil.readLong(buf);
		floginTime = DataBufferUtil.readLong(buf);
		floginTimeA = DataBufferUtil.readLong(buf);

		short size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			// If the bytes are not a lone serialized String, deserialize returns null and the
			// field is set to null.
			account = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			password = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			school = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			identity = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			name = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			idNumber = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			className = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			major = (String)deserialize(bytes);
		}

		// With a count of 0 the array is not reallocated and the loop does not run, so the
		// previous array, such as the default 11-element remainDays, stays.
		int count = DataBufferUtil.readInt(buf);
		if(count > 0) {
			startTime = new long[count];
		}
		for(int i = 0; i < count; i++) {
			startTime[i] = DataBufferUtil.readLong(buf);
		}
		count = DataBufferUtil.readInt(buf);
		if(count > 0) {
			availDays = new int[count];
		}
		for(int i = 0; i < count; i++) {
			availDays[i] = DataBufferUtil.readInt(buf);
		}
		count = DataBufferUtil.readInt(buf);
		if(count > 0) {
			remainDays = new int[count];
		}
		for(int i = 0; i < count; i++) {
			remainDays[i] = DataBufferUtil.readInt(buf);
		}

		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			machType = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			machTypeA = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			nmachType = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			fmachCode = (String)deserialize(bytes);
		}
		size = DataBufferUtil.readShort(buf);
		if(size > 0) {
			byte[] bytes = new byte[size];
			DataBufferUtil.readBytes(buf, bytes);
			fmachCodeA = (String)deserialize(bytes);
		}
		// Entries written with length 0 stay null in the new array, matching how writeTo stores
		// null entries; a zero count keeps the old nmachCode.
		count = DataBufferUtil.readInt(buf);
		if(count > 0) {
			nmachCode = new String[count];
		}
		for(int i = 0; i < count; i++) {
			short length = DataBufferUtil.readShort(buf);
			if(length > 0) {
				byte[] bytes = new byte[length];
				DataBufferUtil.readBytes(buf, bytes);
				nmachCode[i] = (String)deserialize(bytes);
			}
		}

	}

}
