/*
 * Keeps an array of DataRecord slots and converts it to and from a PixelBuffer. write emits a
 * short slot count, then for each slot a short flag (1 if present, 0 if null) followed by the
 * record's own data. read consumes the same layout, so the two must stay in step with each other
 * and with DataRecord's write and read.
 */
package app.experiment;

class ElementList {

  /**
   * 列表容量，默认缺省值为1。
   */
  private int capacity = 1;

  /**
   * 列表容量里所有的元素项。
   */
  private DataRecord[] elements = null;

  public ElementList() {
    elements = new DataRecord[capacity];
  }

  public ElementList(int capacity) {
    this.capacity = capacity;
    this.elements = new DataRecord[capacity];
  }

  public int getCapacity() {
    return capacity;
  }

  /**
   * Only changes the stored number; the elements array keeps its size.
   */
  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  public DataRecord[] getElements() {
    return elements;
  }

  public void setElements(DataRecord[] elements) {
    this.elements = elements;
  }

  /**
   * Convert to binary data.
   */
  public void write(PixelBuffer buffer) {
    // A length above 32767 wraps negative in this cast, and then no slots are written after the
    // count.
    short len = 0;
    if (elements != null) {
      len = (short) elements.length;
    }

    DataBufferUtil.writeShort(buffer, len);// 保存长度

    if (len > 0) {
      for (int i = 0; i < len; i++) {
        int present = 0;
        if (elements[i] != null)
          present = 1;
        DataBufferUtil.writeShort(buffer, (short) present);// 记录是否存在

        if (present > 0) {
          elements[i].write(buffer);// 写记录内容
        }
      }
    }

  }

  /**
   * Read from binary data.
   */
  public void read(PixelBuffer buffer) {
    // A count of zero or less leaves the current elements untouched, and capacity is never updated
    // here.
    short len = DataBufferUtil.readShort(buffer);
    if (len > 0) {
      elements = new DataRecord[len];
      for (int i = 0; i < len; i++) {// 读取消息数据
        int present = DataBufferUtil.readShort(buffer);// 记录是否存在
        if (present > 0) {
          elements[i] = new DataRecord();
          elements[i].read(buffer);
        }
      }

    }// if len > 0

  }

}
