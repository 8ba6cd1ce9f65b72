/*
 * Carries the outcome of one file system operation, made up of an integer status, an optional SCSI
 * sense record, a numeric return value and one result object. A caller either sets the status
 * directly or hands over SenseData, in which case the status is worked out from the sense record's
 * ASC and ASCQ bytes. All the typed getters and setters for FAT, exFAT, VFAT, NTFS, Ntfs3g, UDF
 * and Joliet entries, directories, streams and strings share the single object slot. Each getter
 * only casts that slot, so a reader must call the getter that matches the setter last used. The
 * cluster number and the return value share one long field.
 */
package jp.co.calvero.filesystem;

import np.NPFog;

public class FsResult {
	/**
	 * Status code, starting at 0; isSuccess treats 0 as success, so a result built with no
	 * arguments reports success until something changes this field.
	 */
	private int m_stat = 0;
	/**
	 * Last sense record passed to setScsiResult; it stays null when the status is set only by
	 * number.
	 */
	private SenseData m_res = null;
	/**
	 * Kept as a long so that setReturnValue(long) loses nothing; the int getters narrow it on
	 * read.
	 */
	private long m_ret = 0L;
	/**
	 * One slot shared by every typed setter, so each call overwrites whatever the previous setter
	 * stored, whatever its type.
	 */
	private Object m_obj = null;
	
	//////////////////////////////////////////////////////////////////////
	//定義値
	//////////////////////////////////////////////////////////////////////
	public static final int FS_STATUS_SUCCESS = NPFog.d(5973864);				//成功した。
	/**
	 * These constants get their values from NPFog.d calls at class initialization, so they are not
	 * compile-time constant expressions and cannot serve as case labels; the switches below
	 * therefore match integer literals.
	 */
	public static final int FS_STATUS_ERROR = NPFog.d(5973865);				//なんらかのエラー。
	public static final int FS_STATUS_MEDIA_NOT_PRESENT = NPFog.d(5973866);		//メディアが存在しない。
	public static final int FS_STATUS_FILE_NOT_FOUND = NPFog.d(5973867);			//指定されたファイルが存在していない。
	public static final int FS_STATUS_ALREADY_SAME_FILENAME = NPFog.d(5973868);	//指定されたディレクトリ内に同じ名前のディレクトリまたはファイルが存在する。
	public static final int FS_STATUS_DISK_FULL = NPFog.d(5973869);				//ディスクの容量がいっぱいで、処理ができなかった。
	public static final int FS_STATUS_INVALID_HANDLE = NPFog.d(5973870);			//無効なハンドルで処理を行おうとした。
	public static final int FS_STATUS_INVALID_FILE_CHAR = NPFog.d(5973871);		//存在しない文字を使おうとした。
	public static final int FS_STATUS_INVALID_FILE_PARAMETER = NPFog.d(5973856);	//無効なファイルパラメータを指定した。
	public static final int FS_STATUS_CREATE_ERROR = NPFog.d(5973857);			//ファイルの作成に失敗した。
	public static final int FS_STATUS_READ_ERROR = NPFog.d(5973858);				//読み込みエラーが発生した。
	public static final int FS_STATUS_WRITE_ERROR = NPFog.d(5973859);				//書き込みエラーが発生した。
	public static final int FS_STATUS_END_OF_FILE = NPFog.d(5973860);				//ファイルの終端に達した。
	public static final int FS_STATUS_NOT_EMPTY_SUB_DIRECTORY = NPFog.d(5973861);	//サブディレクトリが存在しているため、ディレクトリの削除ができなかった。
	public static final int FS_STATUS_INVALID_VOLUME_FILE   = NPFog.d(5973863);	//ボリュームファイルのパス指定が無効だった。
	public static final int FS_STATUS_INVALID_PARAMETER     = NPFog.d(5973862);	//パラメータの設定が間違っている。
	public static final int FS_STATUS_UNKNOWN_FILE_SYSTEM   = NPFog.d(5973880);	//未知のファイルシステムを検出した。
	public static final int FS_STATUS_SCSI_ERROR            = NPFog.d(5973882);	//SCSIアクセス時に、エラーが発生したことを意味します。
	public static final int FS_STATUS_NOT_IMPLEMENTED       = NPFog.d(5973811);	//機能が未実装である
	public static final int FS_STATUS_INVALID_ENCMODE        = NPFog.d(5973883);	//暗号化モードに間違っている
	public static final int FS_STATUS_INVALID_PASSWORD       = NPFog.d(5973884);	//パスワードに不正がある
	public static final int FS_STATUS_OVER_MAX_MOUNT_COUNT   = NPFog.d(5973873);	//マウント中のファイルシステム数が上限を超えています。
	public static final int FS_STATUS_TOO_SMALL_VOLUME   = NPFog.d(5973872);		//ボリュームサイズが小さすぎます。
	public static final int FS_STATUS_TOO_LARGE_VOLUME   = NPFog.d(5973887);		//ボリュームサイズが大きすぎます。
	public static final int FS_STATUS_TOO_LARGE_STRING      = NPFog.d(5973886);	//文字列が大きすぎます。
	public static final int FS_STATUS_NOT_FOUND_DRIVER       = NPFog.d(5973885);	//ドライバが見つからない場合
	public static final int FS_STATUS_NOT_ENOUGH_MEMORY      = NPFog.d(5973881);	//メモリ不足
	public static final int FS_STATUS_NOT_MOUNTED   = NPFog.d(5973874);			//マウントされていません。
	public static final int FS_STATUS_SET_PASSWORD_FAILURE   = NPFog.d(5973875);	//パスワードの暗号化設定に失敗。
	public static final int FS_STATUS_SET_HINT_FAILURE       = NPFog.d(5973876);	//パスワードヒントの設定に失敗。
	public static final int FS_STATUS_MOUNT_ERROR            = NPFog.d(5973877);	//マウントエラーが発生。
	public static final int FS_STATUS_REMOVAL_PREVENTED      = NPFog.d(5973878);	//排出防止中。
	public static final int FS_STATUS_WRITE_PROTECTED        = NPFog.d(5973879);	//ハードウェア的に書き込み禁止。
	
	/** コンストラクタです。 */
	public FsResult(){
	}
	
	/** コンストラクタです。 */
	public FsResult(int status){
		// Status is stored as given with no range check; a number without a case in
		// getStatusString still prints, in its hex fallback form.
		this();
		this.m_stat = status;
	}
	
	/** コンストラクタです。 */
	public FsResult(SenseData rc){
		this();
		// The status is not passed in here but derived from the sense record, so m_stat reflects
		// rc as soon as construction ends.
		setScsiResult(rc);
	}

	/** 
	 * SCSIの結果からステータスを判定します。
	 * @return ステータス。
	 */
	private int computeStatusFromScsi() {
		// Shift binds tighter than OR, so this is (ASC << 8) | ASCQ; ASC 0x0C with ASCQ 0x02 gives
		// 3074. The sense key itself plays no part in the mapping. A null sense record throws
		// NullPointerException at this line.
		int key = m_res.getAsc() << 8 | m_res.getAscq();
		switch (key) {
		// Key 0 needs both ASC and ASCQ to be zero, and only then does the derived status become
		// the success value 0.
		case 0: return 0;//FS_STATUS_SUCCESS
		case 3074: return 11;//FS_STATUS_WRITE_ERROR
		case 4352: return 10;//FS_STATUS_READ_ERROR
		// ASC 0x28 (key 10240) and ASC 0x3A (key 14848), each with ASCQ 0, fall through to the
		// same status 2.
		case 10240:
		case 14848: return 2;//FS_STATUS_MEDIA_NOT_PRESENT
		// Key 32769 is ASC 0x80 with ASCQ 0x01.
		case 32769: return 17;//FS_STATUS_NOT_ENOUGH_MEMORY
		default: break;
		}
		// Any pair not listed above, for example ASC 0x04 with ASCQ 0x01 (key 1025), ends up as
		// status 18.
		return 18;//FS_STATUS_SCSI_ERROR
	}

	/**
	 * DirectoryTableのベースクラスDirEntryInfoを返します。
	 * @return DirectoryTableのベースクラスDirEntryInfo
	 */
	public DirEntryInfo getBaseDirEntryInfo() {
		// Like every getter here, this only casts m_obj, so it throws ClassCastException if the
		// slot holds a different type and returns null if the slot is empty.
		return (DirEntryInfo)m_obj;
	}

	/**
	 * Directoryのベースクラスを返します。
	 * @return Directoryのベースクラス
	 */
	public Directory getBaseDirectory() {
		return (Directory)m_obj;
	}

	/**
	 * Fileのベースクラスを返します。
	 * @return Fileのベースクラス
	 */
	public SeekableStream getBaseFile() {
		return (SeekableStream)m_obj;
	}

	/**
	 * ボリューム・クラスタ番号を返します。
	 * @return ボリューム・クラスタの番号
	 */
	public int getClusterNumber() {
		// Reads the same field as getReturnValue, so a later setReturnValue replaces the cluster
		// number and the reverse also holds.
		return getReturnValue();
	}

	/**
	 * ExFatのDirEntryを返します。
	 * @return ExFatのDirEntry
	 */
	public ShortDirEntry getExFatDirEnt() {
		return (ShortDirEntry)m_obj;
	}

	/**
	 * ExFatのDirectoryTableの一項目（情報）を返します。
	 * @return ExFatのDirectoryTableの一項目（情報）
	 */
	public FileInfo getExFatDirEntryInfo() {
		return (FileInfo)m_obj;
	}

	/**
	 * ExFatのDirectoryTableを返します。
	 * @return ExFatのDirectoryTable
	 */
	public ExFatDirectory getExFatDirectory() {
		return (ExFatDirectory)m_obj;
	}

	/**
	 * ExFatのFileを返します。
	 * @return ExFatのFile
	 */
	public ExFatFileStream getExFatFile() {
		return (ExFatFileStream)m_obj;
	}
	
	/**
	 * FatのDirectoryTableの一項目（情報）を返します。
	 * @return FatのDirectoryTableの一項目（情報）
	 */
	public FileEntry getFatDirEntryInfo() {
		return (FileEntry)m_obj;
	}

	/**
	 * FatのDirectoryTableを返します。
	 * @return FatのDirectoryTable
	 */
	public FatDirectory getFatDirectory() {
		return (FatDirectory)m_obj;
	}

	/**
	 * FatのFileを返します。
	 * @return FatのFile
	 */
	public FatFileStream getFatFile() {
		return (FatFileStream)m_obj;
	}

	/**
	 * JolietのDirectoryTableの一項目（情報）を返します。
	 * @return JolietのDirectoryTableの一項目（情報）
	 */
	public IsoDirEntry getJolietDirEntryInfo() {
		return (IsoDirEntry)m_obj;
	}

	/**
	 * JolietのDirectoryTableを返します。
	 * @return JolietのDirectoryTable
	 */
	public IsoDirectory getJolietDirectory() {
		return (IsoDirectory)m_obj;
	}

	/**
	 * JolietのFileを返します。
	 * @return JolietのFile
	 */
	public IsoFileReader getJolietFile() {
		return (IsoFileReader)m_obj;
	}

	/**
	 * Ntfs3gのDirectoryTableの一項目（情報）を返します。
	 * @return Ntfs3gのDirectoryTableの一項目（情報）
	 */
	public Ntfs3gFs.Ntfs3gDirEntryInfo getNtfs3gDirEntryInfo() {
		return (Ntfs3gFs.Ntfs3gDirEntryInfo)m_obj;
	}

	/**
	 * Ntfs3gのDirectoryTableを返します。
	 * @return Ntfs3gのDirectoryTable
	 */
	public Ntfs3gFs.Ntfs3gDirectory getNtfs3gDirectory() {
		return (Ntfs3gFs.Ntfs3gDirectory)m_obj;
	}

	/**
	 * Ntfs3gのFileを返します。
	 * @return Ntfs3gのFile
	 */
	public Ntfs3gFs.Ntfs3gFile getNtfs3gFile() {
		return (Ntfs3gFs.Ntfs3gFile)m_obj;
	}

	/**
	 * NtfsのDirectoryTableの一項目（情報）を返します。
	 * @return NtfsのDirectoryTableの一項目（情報）
	 */
	public NtfsFileEntry getNtfsDirEntryInfo() {
		return (NtfsFileEntry)m_obj;
	}

	/**
	 * NtfsのDirectoryTableを返します。
	 * @return NtfsのDirectoryTable
	 */
	public NtfsDirectory getNtfsDirectory() {
		return (NtfsDirectory)m_obj;
	}

	/**
	 * NtfsのFileを返します。
	 * @return NtfsのFile
	 */
	public NtfsFileStream getNtfsFile() {
		return (NtfsFileStream)m_obj;
	}

	/**
	 * 結果値を返します。
	 * @return 結果値
	 */
	public int getReturnValue() {
		// The narrowing cast keeps the low 32 bits only; a stored 0x1_0000_0005L reads back as 5,
		// and 0x8000_0000L reads back as a negative number.
		return (int)m_ret;
	}

	/**
	 * 結果値を返します。
	 * @return 結果値
	 */
	public long getReturnValueLong() {
		// Gives the full 64-bit value; use it whenever setReturnValue(long) may have stored more
		// than 32 bits.
		return m_ret;
	}

	/**
	 * SCSIからの来た値を返します。
	 * @return SCSIからの来た値
	 */
	public SenseData getScsiResult() {
		return m_res;
	}
	
	/**
	 * statusを返します。
	 * @return status
	 */
	public int getStatus() {
		return m_stat;
	}
	
	/**
	 * ステータスの文字列を返します。
	 * @return ステータスの文字列
	 */
	public String getStatusString() {
		String ret;
		// Matches on literal values rather than the NPFog-derived constants, so the names printed
		// here follow the literal codes that this switch lists.
		switch(m_stat) {
			case 0:
				ret = "FS_STATUS_SUCCESS";
				break;
			case 1:
				ret = "FS_STATUS_ERROR";
				break;
			case 2:
				ret = "FS_STATUS_MEDIA_NOT_PRESENT";
				break;
			case 3:
				ret = "FS_STATUS_FILE_NOT_FOUND";
				break;
			case 4:
				ret = "FS_STATUS_ALREADY_SAME_FILENAME";
				break;
			case 5:
				ret = "FS_STATUS_DISK_FULL";
				break;
			case 6:
				ret = "FS_STATUS_INVALID_HANDLE";
				break;
			case 7:
				ret = "FS_STATUS_INVALID_FILE_CHAR";
				break;
			case 8:
				ret = "FS_STATUS_INVALID_FILE_PARAMETER";
				break;
			case 9:
				ret = "FS_STATUS_CREATE_ERROR";
				break;
			case 10:
				ret = "FS_STATUS_READ_ERROR";
				break;
			case 11:
				ret = "FS_STATUS_WRITE_ERROR";
				break;
			case 12:
				ret = "FS_STATUS_END_OF_FILE";
				break;
			case 13:
				ret = "FS_STATUS_NOT_EMPTY_SUB_DIRECTORY";
				break;
			case 15:
				ret = "FS_STATUS_INVALID_VOLUME_FILE";
				break;
			case 16:
				ret = "FS_STATUS_UNKNOWN_FILE_SYSTEM";
				break;
			case 18:
				ret = "FS_STATUS_SCSI_ERROR";
				break;
			case 91:
				ret = "FS_STATUS_NOT_IMPLEMENTED";
				break;
			case 19:
				ret = "FS_STATUS_INVALID_ENCMODE";
				break;
			case 20:
				ret = "FS_STATUS_INVALID_PASSWORD";
				break;
			case 25:
				ret = "FS_STATUS_OVER_MAX_MOUNT_COUNT";
				break;
			case 24:
				ret = "FS_STATUS_TOO_SMALL_VOLUME";
				break;
			case 23:
				ret = "FS_STATUS_TOO_LARGE_VOLUME";
				break;
			case 22:
				ret = "FS_STATUS_TOO_LARGE_STRING";
				break;
			case 21:
				ret = "FS_STATUS_NOT_FOUND_DRIVER";
				break;
			case 17:
				ret = "FS_STATUS_NOT_ENOUGH_MEMORY";
				break;
			case 26:
				ret = "FS_STATUS_NOT_MOUNTED";
				break;
			case 27:
				ret = "FS_STATUS_SET_PASSWORD_FAILURE";
				break;
			case 28:
				ret = "FS_STATUS_SET_HINT_FAILURE";
				break;
			case 29:
				ret = "FS_STATUS_MOUNT_ERROR";
				break;
			case 30:
				ret = "FS_STATUS_REMOVAL_PREVENTED";
				break;
			case 31:
				ret = "FS_STATUS_WRITE_PROTECTED";
				break;
			default:
				// A code with no case is printed as eight hex digits, so 100 becomes
				// "FS_STATUS_UNKNOWN(00000064)" and -1 becomes "FS_STATUS_UNKNOWN(FFFFFFFF)".
				ret = String.format("FS_STATUS_UNKNOWN(%08X)", m_stat);
				break;
		}

		return ret;
	}

	/** Stringを返します。
	 */
	public String getString() {
		// Returns null if the slot is empty, and throws ClassCastException if the last setter
		// stored an entry, directory or stream.
		return (String)m_obj;
	}

	/**
	 * UdfのDirectoryTableの一項目（情報）を返します。
	 * @return UdfのDirectoryTableの一項目（情報）
	 */
	public DirEntry getUdfDirEntryInfo() {
		return (DirEntry)m_obj;
	}
	
	/**
	 * UdfのDirectoryTableクラスを返します。
	 * @return UdfのDirectoryTableクラス
	 */
	public UdfDirectory getUdfDirectory() {
		return (UdfDirectory)m_obj;
	}

	/**
	 * Udfのクラスを返します。
	 * @return Udfのクラス
	 */
	public UdfFile getUdfFile() {
		return (UdfFile)m_obj;
	}

	/**
	 * Vfatの項目を返します。
	 * @return Vfatの項目
	 */
	public DirSlot getVfatDirEnt() {
		return (DirSlot)m_obj;
	}

	/**
	 * ステータスが成功か調べます。
	 * @return 処理が成功したら true。さもなくば false。
	 */
	public boolean isSuccess() {
		// Only status 0 counts, so any other value, including an unlisted one, reports failure.
		return m_stat == 0;
	}

	/** 
	 * ボリューム・クラスタ番号を設定します。
	 * @param clusterNumber クラスタの位置。
	 */
	public void setClusterNumber(int clusterNumber) {
		// Stores into m_ret through the int overload, which sign-extends, so -1 is kept as -1L.
		setReturnValue(clusterNumber);
	}
	
	/**
	 * ExFatのDirEntryを設定します。
	 * @param dirEnt ExFatのDirEntry
	 */
	public void setExFatDirEnt(ShortDirEntry dirEnt) {
		// Like every setter that follows, this writes only the object slot and leaves the status
		// and return value as they were.
		m_obj = dirEnt;
	}

	/**
	 * ExFatのDirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo ExFatのDirectoryTableの一項目（情報）
	 */
	public void setExFatDirEntryInfo(FileInfo dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/**
	 * ExFatのDirectoryTableを設定します。
	 * @param directory ExFatのDirectoryTable
	 */
	public void setExFatDirectory(ExFatDirectory directory) {
		m_obj = directory;
	}
	
	/**
	 * ExFatのFileを設定します。
	 * @param file ExFatのFile
	 */
	public void setExFatFile(ExFatFileStream file) {
		m_obj = file;
	}

	/**
	 * FatのDirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo FatのDirectoryTableの一項目（情報）
	 */
	public void setFatDirEntryInfo(FileEntry dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/**
	 * FatのDirectoryTableを設定します。
	 * @param directory FatのDirectoryTable
	 */
	public void setFatDirectory(FatDirectory directory) {
		m_obj = directory;
	}

	/**
	 * Fatを設定します。
	 * @param file Fat
	 */
	public void setFatFile(FatFileStream file) {
		m_obj = file;
	}

	/**
	 * JolietのDirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo JolietのDirectoryTableの一項目（情報）
	 */
	public void setJolietDirEntryInfo(IsoDirEntry dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/**
	 * JolietのDirectoryTableを設定します。
	 * @param directory JolietのDirectoryTable
	 */
	public void setJolietDirectory(IsoDirectory directory) {
		m_obj = directory;
	}

	/** Jolietを設定します。
	 * @param file Joliet
	 */
	public void setJolietFile(IsoFileReader file) {
		m_obj = file;
	}

	/**
	 * Ntfs3gのDirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo Ntfs3gのDirectoryTableの一項目（情報）
	 */
	public void setNtfs3gDirEntryInfo(Ntfs3gFs.Ntfs3gDirEntryInfo dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/**
	 * Ntfs3gのDirectoryTableを設定します。
	 * @param directory Ntfs3gのDirectoryTable
	 */
	public void setNtfs3gDirectory(Ntfs3gFs.Ntfs3gDirectory directory) {
		m_obj = directory;
	}

	/** Ntfs3gのFileを設定します。
	 * @param file Ntfs3gのFile
	 */
	public void setNtfs3gFile(Ntfs3gFs.Ntfs3gFile file) {
		m_obj = file;
	}

	/**
	 * Ntfsの、DirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo Ntfsの、DirectoryTableの一項目（情報）
	 */
	public void setNtfsDirEntryInfo(NtfsFileEntry dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/** NtfsのDirectoryTableを設定します。
	 * @param directory NtfsのDirectoryTable
	 */
	public void setNtfsDirectory(NtfsDirectory directory) {
		m_obj = directory;
	}

	/** NtfsのFileを設定します。
	 * @param file NtfsのFile
	 */
	public void setNtfsFile(NtfsFileStream file) {
		m_obj = file;
	}
	
	/**
	 * 結果値を設定します。(int版)
	 * @param returnValue 結果値
	 */
	public void setReturnValue(int returnValue) {
		// The int is widened with sign extension, so a value of -2 becomes -2L and
		// getReturnValueLong also gives -2.
		this.m_ret = returnValue;
	}

	/** 結果値を設定します。(long版)
	 * @param returnValue 結果値
	 */
	public void setReturnValue(long returnValue) {
		// Overload resolution matters here: calling with an int literal picks the int overload,
		// while a long argument keeps every bit.
		this.m_ret = returnValue;
	}
	
	/**
	 * SCSIからの戻り値を設定します。
	 * @param rc SCSIからの戻り値
	 */
	public void setScsiResult(SenseData rc) {
		// The record is stored before the status is computed because computeStatusFromScsi reads
		// m_res; reversing these two lines would compute from the previous record or hit null.
		m_res = rc;
		// Replaces any status set earlier, whether by the constructor or by setStatus.
		m_stat = computeStatusFromScsi();
	}
	
	/**
	 * ステータスを設定します。
	 * @param status ステータス
	 */
	public void setStatus(int status) {
		// Sets the status only; m_res keeps its last sense record, so the two may no longer agree
		// after this call.
		this.m_stat = status;
	}

	/** Stringを設定します。
	 * @param string String
	 */
	public void setString(String string) {
		// Shares m_obj with every file system object, so storing a string discards any directory
		// or stream held there.
		m_obj = string;
	}

	/**
	 * UdfのDirectoryTableの一項目（情報）を設定します。
	 * @param dirEntryInfo UdfのDirectoryTableの一項目（情報）
	 */
	public void setUdfDirEntryInfo(DirEntry dirEntryInfo) {
		m_obj = dirEntryInfo;
	}

	/**
	 * UdfのDirectoryTableを設定します。
	 * @param directory UdfのDirectoryTable
	 */
	public void setUdfDirectory(UdfDirectory directory) {
		m_obj = directory;
	}

	/**
	 * Udfを設定します。
	 * @param file Udf
	 */
	public void setUdfFile(UdfFile file) {
		m_obj = file;
	}

	/**
	 * Vfatの項目を設定します。
	 * @param vfaitDirEnt Vfatの項目
	 */
	public void setVfatDirEnt(DirSlot vfaitDirEnt) {
		// As with the other setters, a later setter of any type replaces this entry, and
		// getVfatDirEnt then fails its cast.
		m_obj = vfaitDirEnt;
	}

}
