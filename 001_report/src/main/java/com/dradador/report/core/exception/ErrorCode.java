/*
 * Numeric error codes grouped in ranges: 1 to 4 are general, the 100s cover licensing, and the
 * 1000s cover access, files, keys and parsing.
 */
package com.dradador.report.core.exception;

public enum ErrorCode {
	Unknown(1),
	Common(2),
	RepeatInitialization(3),
	IllegalOperation(4),
	
	LicenseNotExist(100),
	LicenseInvalid(101),
	
	BadUrl(1000),
	AuthenticationRequired(1011),
	AccessDenied(1012),
	FileLocked(1013),
	NoPermissionsToManagerFile(1014),
	
	FileDoesNotExist(1100),
	DirectoryDoesNotExist(1101),
	
	ShareKeyInvalid(1200),
	ShareKeyOverdue(1201),
	SecretKeyInvalid(1202),
	SecretKeyOverdue(1203),
	
	FileParseError(1300),
	;
	
	private int code;

	ErrorCode(int value){
		this.code=value;
	}
	public int getCode() {
		return code;
	}

	/**
	 * Enum constants are single shared instances, so setCode changes the code seen by every user
	 * of that constant for the rest of the run.
	 */
	public void setCode(int code) {
		this.code = code;
	}
}
