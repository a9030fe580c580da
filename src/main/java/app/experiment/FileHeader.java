package app.experiment;

class FileHeader {
	byte tag;
	byte versionMajor;
	byte versionMinor;
	byte versionPatch;
	
	byte buildFlags;
	short x0;
	short y0;
	short x1;
	short y1;
	short extra = 24;
	String label = null;
}
