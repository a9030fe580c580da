package app.experiment;

class FileHeader {
	byte tag;
	byte versionMajor;
	byte versionMinor;
	byte versionPatch;
	
	byte buildFlags;
	short reserved;
	short headerSize;
	short columns;
	short rows;
	short offsetX = 24;
	String offsetY = null;
}
