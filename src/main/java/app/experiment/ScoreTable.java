package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

class ScoreTable extends ButtonPanel {

  String title = ChemLabResources.tableBkPic;

  // return, previous page, next page: the places ScoreReportScreen uses
  String[] names = { ChemLabResources.spaceTga, ChemLabResources.spaceTga,
      ChemLabResources.spaceTga };

  int[][] buttonBounds = { { 1, 114, 588, 94, 54 }, { 1, 552, 588, 94, 54 },
      { 1, 754, 588, 94, 54 } };

  String[] columns;

  String[] cellTexts;

  int[][] cellBounds;

  // score slot of each experiment column, as Applet.createTable maps them
  int[] slots = { 2, 4, 5, 6, 7, 8, 9, 10, 0, 1, 3 };

  String[][] rows = new String[0][];

  int rowsPerPage;

  int pageIndex = 0;

  ScoreReportScreen detailDialog = null;

  // stopped with the other sounds on the desktop (Applet.closeSound)
  AudioNode player = null;

  /**
   * Constructor: a header row of column names over rowsPerPage rows.
   */
  public ScoreTable(AssetManager assetManager, String path, Applet applet,
      int rowsPerPage, String[] columns) {
    super(assetManager, path, applet);
    this.rowsPerPage = rowsPerPage;
    this.columns = columns;
    cellTexts = new String[(rowsPerPage + 1) * columns.length];
    cellBounds = new int[cellTexts.length][];
    int cellWidth = 700 / (columns.length - 2);
    for (int i = 0; i < cellTexts.length; i++) {
      int row = i / columns.length;
      int col = i % columns.length;
      cellTexts[i] = (row == 0) ? columns[col] : "";
      cellBounds[i] = new int[] { -1, (col < 2) ? 20 + col * 100 : 220 + (col - 2) * cellWidth,
          100 + row * 42, (col < 2) ? 100 : cellWidth, 36, 14 };
    }

    build(applet.getMenuNode(), -1, title, names, this, buttonBounds, cellTexts,
        cellBounds);
    panelNode.setLocalTranslation(0, 0, 0f);

    for (int i = 0; i < cellTexts.length; i++) {
      if (i < columns.length)
        textItems[i].label.setColor(new ColorRGBA(1f, 0f, 0f, 1f));
      else
        textItems[i].label.setColor(new ColorRGBA(0f, 0.5019608f, 0f, 1f));
    }
  }

  public void setRows(String[][] rows, boolean firstPage) {
    this.rows = rows;
    if (firstPage)
      pageIndex = 0;
    refreshLayout();
  }

  /**
   * Show the rows of the current page.
   */
  public void refreshLayout() {
    int pageMax = (rows.length + rowsPerPage - 1) / rowsPerPage;
    if (pageIndex >= pageMax)
      pageIndex = pageMax - 1;
    if (pageIndex < 0)
      pageIndex = 0;

    for (int i = columns.length; i < textCount; i++) {
      int row = pageIndex * rowsPerPage + i / columns.length - 1;
      String text = (row < rows.length) ? rows[row][i % columns.length] : "";
      textItems[i].imagePath = text;
      textItems[i].label.setText(text);
    }
  }

  public void resetItems() {
    lastIndex = -1;
    pageIndex = 0;
    clearSelection();
    hideAll();
  }

  /**
   * Open the report of a score cell: the records of the table's rows are
   * the teacher's list, or the user's own record.
   */
  public void openReport(int row, int col) {
    DataRecord[] users = (host.loginDialog.tableRecords != null) ? host.loginDialog.tableRecords
        .getElements() : new DataRecord[] { host.loginDialog.userRecord };
    if (col < 2 || row >= users.length || users[row] == null || users[row].items == null)
      return;
    SaveRecord record = users[row].items[slots[col - 2]];
    if (record == null || record.tags == null)
      return;

    detailDialog = new ScoreReportScreen(assets, "" + Math.random(), host, record);
    host.dialogManager.add(detailDialog);
    toggleSelection(0);
  }

  /**
   * Called every frame: a closed report is let go.
   */
  public void update() {
    if (detailDialog != null && !detailDialog.enabled) {
      detailDialog.dispose();
      detailDialog = null;
    }
  }

  @Override
  public void buildChildren() {
  }

  @Override
  public MenuItemView pressItemAt(int pickx, int picky) {
    MenuItemView item = super.pressItemAt(pickx, picky);
    if (item != null) {
      lastIndex = -1;
      if (item.equals(pictureItems[0])) {
        resetItems();
        toggleSelection(0);
        host.loginDialog.toggleSelection(0);
        host.loginDialog.toggleSelection(1);
        host.loginDialog.tableShown = false;
      } else if (item.equals(pictureItems[1])) {
        pageIndex -= 1;
        refreshLayout();
      } else if (item.equals(pictureItems[2])) {
        pageIndex += 1;
        refreshLayout();
      }
    } else if (enabled) {
      Vector3f cxy = panelNode.getWorldTranslation();
      int ix = pickx - (int) cxy.x;
      int iy = picky - (int) cxy.y;
      for (int i = columns.length; i < textCount; i++) {
        MenuItemView obj = textItems[i];
        if (ix > obj.scrollX && ix < (obj.scrollX + obj.width)
            && iy > obj.scrollY && iy < (obj.scrollY + obj.height)) {
          openReport(pageIndex * rowsPerPage + i / columns.length - 1, i % columns.length);
          return obj;
        }
      }
    }

    return item;
  }
}
