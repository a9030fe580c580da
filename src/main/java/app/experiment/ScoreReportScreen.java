/*
 * Shows one score record as a paged table on the ButtonPanel layout. The constructor fills the
 * title, score, header and first-page cells plus three positioned rows, and calls build.
 * refreshPage then rewrites the alarm rows in place for the current page. pressItemAt maps the
 * first three picture items to reset, previous page and next page.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;

class ScoreReportScreen extends ButtonPanel {

  String title = ChemLabResources.tableBkPic;

  String[] names = new String[128];

  int[][] rowBounds = new int[names.length][5];

  /**
   * Cells 0 and 1 hold the title and score, and cells 2 to 4 the column headers. From
   * firstRowIndex on, each alarm row takes three cells: index, description and time.
   */
  String[] cellTexts = new String[128];

  int[][] cellBounds = new int[cellTexts.length][6];

  int panelWidth = 940;

  int panelHeight = 600;

  int maxRows = 3;

  int firstRowIndex = 5;

  int pageSize = 10;

  int columnX = 9;

  int pageIndex = 0;

  int leftMargin = 16;

  int topY = 36;

  int rowHeight = 24;

  int commandCount = 0;

  SaveRecord scoreData = null;

  /**
   * Constructor.
   */
  public ScoreReportScreen(AssetManager assetManager, String path,
      Applet applet, SaveRecord record) {
    super(assetManager, path, applet);
    this.scoreData = record;

    int score = (int) scoreData.score;

    // Row pitch: with rowHeight 24 and panelHeight 600, min(42, 55) = 42, then max(26, 42) keeps
    // 42.
    int unit1 = Math.min((int) (1.75 * rowHeight), ((panelHeight - 50) / pageSize));
    unit1 = Math.max((int) (1.11f * rowHeight), unit1);

    for (int i = 0; i < names.length; i++) {
      names[i] = ChemLabResources.spaceTga;
      // By default, unused rows sit at -999, -999 with zero size.
      rowBounds[i][0] = -1;
      rowBounds[i][1] = -999;
      rowBounds[i][2] = -999;
      rowBounds[i][3] = 0;
      rowBounds[i][4] = 0;
    }
    {
      // The three real rows share y 588 and size 94 by 54, at x 114, 552 and 754.
      rowBounds[0][0] = 1;
      rowBounds[0][1] = 142 - 28;
      rowBounds[0][2] = 628 - 40;
      rowBounds[0][3] = 94;
      rowBounds[0][4] = 54;
    }
    {
      rowBounds[1][0] = 1;
      rowBounds[1][1] = (142 + 410);
      rowBounds[1][2] = 628 - 40;
      rowBounds[1][3] = 94;
      rowBounds[1][4] = 54;
    }
    {
      rowBounds[2][0] = 1;
      rowBounds[2][1] = (142 + 612);
      rowBounds[2][2] = 628 - 40;
      rowBounds[2][3] = 94;
      rowBounds[2][4] = 54;
    }

    // topY becomes 48, so the header row below sits at 48 + (int)(1.25 * 42) = 100.
    topY = (int) (2.0f * rowHeight);

    // row0
    cellTexts[0] = scoreData.description + "（单项）成绩";
    cellBounds[0][0] = -1;
    cellBounds[0][1] = leftMargin + 64;
    cellBounds[0][2] = topY;
    cellBounds[0][3] = 700;
    cellBounds[0][4] = 36;
    cellBounds[0][5] = (int) (1.5f * rowHeight);

    // A score of zero or less after truncation to int (0.7 becomes 0) shows "--" and also skips
    // every alarm row below.
    String texts = (score > 0) ? NetHelper
        .formatDouble(scoreData.score, 1) : "--";
    cellTexts[1] = "评分：" + texts;
    cellBounds[1][0] = -1;
    cellBounds[1][1] = leftMargin + 700;
    cellBounds[1][2] = topY;
    cellBounds[1][3] = panelWidth - 700;
    cellBounds[1][4] = 36;
    cellBounds[1][5] = (int) (1.5f * rowHeight);

    // row1
    cellTexts[2] = "序号";
    cellBounds[2][0] = -1;
    cellBounds[2][1] = 0;
    cellBounds[2][2] = topY + (int) (1.25 * unit1);
    cellBounds[2][3] = 100;
    cellBounds[2][4] = 36;
    cellBounds[2][5] = (int) (1.25f * rowHeight);

    cellTexts[3] = "操作中出现的报警信息";
    cellBounds[3][0] = -1;
    cellBounds[3][1] = leftMargin + 100;
    cellBounds[3][2] = topY + (int) (1.25 * unit1);
    cellBounds[3][3] = 600;
    cellBounds[3][4] = 36;
    cellBounds[3][5] = (int) (1.25f * rowHeight);

    cellTexts[4] = "报警时间（秒）";
    cellBounds[4][0] = -1;
    cellBounds[4][1] = leftMargin + 700;
    cellBounds[4][2] = topY + (int) (1.25 * unit1);
    cellBounds[4][3] = panelWidth - 700;
    cellBounds[4][4] = 36;
    cellBounds[4][5] = (int) (1.25f * rowHeight);

    int y = 2;
    int gridMax = scoreData.tags.length;
    int recordMax = scoreData.flags.length;
    // Row i uses cells firstRowIndex + 3i through firstRowIndex + 3i + 2. A null tag leaves its
    // three cells unset and does not advance y.
    for (int i = 0; i < gridMax; i++) {
      if (score > 0) {
        // next row
        if (scoreData.tags[i] != null) {
          // Stops at one page of rows; later pages are written by refreshPage.
          if (i >= pageSize)
            break;
          if (i < recordMax) {
            // column0: index number
            {
              cellTexts[firstRowIndex + i * 3] = "" + (i + 1);
              cellBounds[firstRowIndex + i * 3][0] = -1;
              cellBounds[firstRowIndex + i * 3][1] = 0;
              // y starts at 2 and grows by one per filled row, adding a pixel each time. Row 0
              // lands at 48 + 2 + (int)(2.25 * 42) = 144, and row 1 at 48 + 3 + 136 = 187.
              cellBounds[firstRowIndex + i * 3][2] = topY + y
                  + (int) ((i + 2.25) * unit1);
              cellBounds[firstRowIndex + i * 3][3] = 100;
              cellBounds[firstRowIndex + i * 3][4] = unit1;
              cellBounds[firstRowIndex + i * 3][5] = (int) (1.25f * rowHeight);
            }
            // column1 : alarm description
            {
              cellTexts[firstRowIndex + i * 3 + 1] = scoreData.tags[i];
              cellBounds[firstRowIndex + i * 3 + 1][0] = -1;
              cellBounds[firstRowIndex + i * 3 + 1][1] = leftMargin + 100;
              cellBounds[firstRowIndex + i * 3 + 1][2] = topY + y
                  + (int) ((i + 2.25) * unit1);
              cellBounds[firstRowIndex + i * 3 + 1][3] = 600;
              cellBounds[firstRowIndex + i * 3 + 1][4] = unit1;
              cellBounds[firstRowIndex + i * 3 + 1][5] = (int) (1.25f * rowHeight);
            }
            // column2 : alarm time
            {

              texts = "--";
              if (score > 0) {
                // The flag value is multiplied by simInterval / 1000; for example 50 with
                // simInterval 100 gives 5.00.
                float num = scoreData.flags[i]
                    * (host.simInterval / 1000.0f);
                texts = NetHelper.formatDouble(num, 2);
              }

              cellTexts[firstRowIndex + i * 3 + 2] = texts;
              cellBounds[firstRowIndex + i * 3 + 2][0] = -1;
              cellBounds[firstRowIndex + i * 3 + 2][1] = leftMargin + 700;
              cellBounds[firstRowIndex + i * 3 + 2][2] = topY + y
                  + (int) ((i + 2.25) * unit1);
              cellBounds[firstRowIndex + i * 3 + 2][3] = panelWidth - 700;
              cellBounds[firstRowIndex + i * 3 + 2][4] = unit1;
              cellBounds[firstRowIndex + i * 3 + 2][5] = (int) (1.25f * rowHeight);
            }
            y += 1;
          }
        }
      }
    }// for

    build(applet.getMenuNode(), -1, title, names, this, rowBounds, cellTexts,
        cellBounds);
    panelNode.setLocalTranslation(0, 0, 0f);

    // A backward step from page 0 is clamped back to 0, so this call just rewrites the first
    // page's cells into the labels.
    refreshPage(-1);

    for (int i = 0; i < 2; i++) {
      textItems[i].label.setColor(new ColorRGBA(1f, 0.2509804f, 0f, 1f));
    }
    for (int i = 2; i < firstRowIndex; i++) {
      textItems[i].label.setColor(new ColorRGBA(1f, 0f, 0f, 1f));
    }
    for (int i = firstRowIndex; i < cellTexts.length; i++) {
      textItems[i].label.setColor(new ColorRGBA(0f, 0.5019608f, 0f, 1f));
    }
    for (int i = 0; i < cellTexts.length; i++) {
      textItems[i].label.setAlignment(BitmapFont.Align.Left);
    }
    // Every column except the description column is centred: cells 2, 4, 5 and 7 are centred,
    // while 3 and 6 stay left.
    for (int i = 2; i < cellTexts.length; i++) {
      if (((i - 2) % 3) != 1)
        textItems[i].label.setAlignment(BitmapFont.Align.Center);
    }
    // The score cell is centred while the title stays left.
    textItems[1].label.setAlignment(BitmapFont.Align.Center);
  }

  /**
   * Toggle page display.
   */
  public void refreshPage(int pageDirection) {
    if (scoreData == null)
      return;

    // Only non-null tags are counted, but the display below indexes tags directly, so a null
    // inside a page shows as a blank row.
    int rows = 0;
    int gridMax = scoreData.tags.length;
    for (int i = 0; i < gridMax; i++) {
      if (scoreData.tags[i] != null)
        rows++;
    }
    String texts = null;
    int score = (int) scoreData.score;
    int pageMax = 1;
    // pageMax is rows / pageSize rounded up: 23 rows give 2.3, so 3 pages.
    float rem = (float) rows / pageSize;
    pageMax = rows / pageSize;
    if ((rem - pageMax) > 0)
      pageMax += 1;

    if (pageDirection < 0)
      pageIndex -= 1;
    if (pageDirection > 0)
      pageIndex += 1;
    // Clamps the index to the last page, pageMax - 1: with 3 pages, reaching index 2 or beyond
    // sets it to 2. With no rows, pageMax drops to -1 and the next check brings pageIndex back to
    // 0.
    if (pageIndex >= pageMax - 1) {
      pageMax -= 1;
      pageIndex = pageMax;
    }
    if (pageIndex < 0) {
      pageIndex = 0;
    }

    // display a page
    int mark = firstRowIndex;
    for (int i = 0; i < pageSize; i++) {
      if (score > 0) {
        // next row
        int number = pageIndex * pageSize + i;
        String temp = "";
        texts = "--";
        String index = "" + (number + 1);
        if ((number < gridMax) && (scoreData.tags[number] != null)) {
          temp = scoreData.tags[number];
          // A zero or negative flag keeps the time as "--". Slots past the data get an empty
          // index, description and time.
          if (scoreData.flags[number] > 0) {
            float num = scoreData.flags[number]
                * (host.simInterval / 1000.0f);
            texts = NetHelper.formatDouble(num, 2);
          }
        } else {
          texts = "";
          index = "";
        }

        // display one
        cellTexts[mark] = index;
        textItems[mark].imagePath = cellTexts[mark];
        textItems[mark].label.setText(cellTexts[mark]);
        mark += 1;

        cellTexts[mark] = temp;
        textItems[mark].imagePath = cellTexts[mark];
        textItems[mark].label.setText(cellTexts[mark]);
        mark += 1;

        cellTexts[mark] = texts;
        textItems[mark].imagePath = cellTexts[mark];
        textItems[mark].label.setText(cellTexts[mark]);
        mark += 1;
      }
    }// for
  }

  @Override
  public void buildChildren() {
  }

  @Override
  public MenuItemView pressItemAt(int pickx, int picky) {
    MenuItemView item = super.pressItemAt(pickx, picky);
    if (item != null) {
      // Each branch clears lastIndex before acting.
      if (item.equals(pictureItems[0])) {
        lastIndex = -1;

        host.scoreTable.toggleSelection(0);
        host.scoreTable.toggleSelection(1);
        reset();
      } else if (item.equals(pictureItems[1])) {
        lastIndex = -1;

        refreshPage(-1);
      } else if (item.equals(pictureItems[2])) {
        lastIndex = -1;

        refreshPage(1);
      }
    }

    return item;
  }

  /**
   * Reset the screen.
   */
  public void reset() {
    lastIndex = -1;
    clearSelection();
    hideAll();
    toggleSelection(0);
  }

  @Override
  public MenuItemView pickItemAt(int pickx, int picky) {
    if (!enabled)
      return null;

    // The base pick still runs, but this override returns null on every path, so no item is
    // reported as picked.
    super.pickItemAt(pickx, picky);

    long ms = System.currentTimeMillis();
    // lastClickTime only moves when at least 333 ms have passed since the last accepted pick.
    boolean verified = (ms - lastClickTime) >= 333;

    if (verified) {
      lastClickTime = ms;
    }
    return null;
  }

  public void onCommand(String actionName) {
    // Only counts commands; the action name is not used.
    ++commandCount;
  }
}
