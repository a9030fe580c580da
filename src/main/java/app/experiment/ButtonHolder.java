package app.experiment;

/**
 * The group starts null and must be assigned before it is indexed.
 */
class ButtonHolder { /* 按钮组持件类 */
    FileHeader[] buttons = null; /* 状态按钮组 */
}
