/*
 * Carries a typed event message: a Type constant that says what happened, plus an optional payload
 * object whose meaning depends on that type. CodeInfo is one such payload, holding a key code and
 * the touch details that go with it. Each of its three constructors fills a different subset of
 * fields and leaves the rest at Java defaults.
 */
package com.bralerix.inputmethod.keyboard.ui.util;

public class EventMsg {
    /**
     * Event kinds for a receiver to branch on; the enum carries no payload type, so the compiler
     * does not check which object goes with which constant.
     */
    public enum Type {
        //通知更新动图键盘文件
        FUNCTION_ANIM_KAPPI,
        //通知更新动图键盘选项
        FUNCTION_ANIM_OPTION,
        //通知软件键盘更新
        FUNCTION_ANIM_STICKER,
        //显示动图键盘
        FUNCTION_KAPPI_SHOW,
        //隐藏动图键盘
        FUNCTION_KAPPI_HIDE,
        //进入动图表情/表情包界面
        FUNCTION_SWITCH_ENTRY,
        //标汇分享
        FUNCTION_MEME_STATE,
        FUNCTION_MAGIC_CHECK,
        //更新动图键盘entry
        FUNCTION_MAGIC_ICON_UPDATE,
        FUNCTION_MAGIC_ICON_LAYOUT_UPDATE,
        // 常用语显示取消更多建议
        FUNCTION_HIDE_MORE_SUGGESTION,
        // 切换默认语言的sticker
        FUNCTION_SWITCH_STICKER,
        // 标汇更多入口消除oversea feature
        FUNCTION_CLEAN_NOTICE,
        // 键盘配置更新，更新当前键盘
        KEYBOARD_REFRESH,
        //清除重复事件
        KEYBOARD_RM_REPEAT_KEY,
        //清除长按事件
        KEYBOARD_RM_LONG_PRESS,
        //设置显示更多 - 利用常用语录制更多
        KEYBOARD_SHOW_MORE,
        //显示键盘更多面板
        KEYBOARD_SHOW_PANEL,
        //隐藏键盘更多面板
        KEYBOARD_HIDE_PANEL,
        //移动任务栈到顶部
        KEYBOARD_MOVE_TASK,
        //标准键盘换底
        KEYBOARD_SWITCH_BG_NORMAL,
        //星空键盘切换到符号和数字
        KEYBOARD_SWITCH_TO_SYMBOL,
        //星空键盘 symbol 和 digit 返回主键盘
        KEYBOARD_BACK_FROM_SYMBOL,
        //更新键盘点击效果
        KEYBOARD_CODE_PRESS,
        //用户按下按键
        KEYBOARD_CODE_INPUT,
        //抬起按键
        KEYBOARD_CODE_RELEASE,
        KEYBOARD_CODE_TEXT,
        KEYBOARD_CODE_FEEDBACK,
        //词典加载已完成
        DICTIONARY_AVAILABLE,
        //选中底部键
        FUN_BOTTOM_CHECK_SELECT,
        //rd发生改变
        FUN_BOTTOM_CHECK_RD,
        //更新常用语广告
        FUN_REFRESH_AD,
        // 更新gif的meme信息
        FUN_GIF_LOAD_UPDATE
    }

    /**
     * Builds a message with no payload; obj stays null.
     */
    public EventMsg(Type type) {
        this(type, null);
    }

    /**
     * obj is stored as given with no type check, so any value, including null, is accepted.
     */
    public EventMsg(Type type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public Type type;
    public Object obj;

    /**
     * Key payload with public, mutable fields; any field a constructor does not set keeps 0, false
     * or null.
     */
    public static class CodeInfo {
        public int mPrimaryCode;
        public String mOutput;
        public int mX;
        public int mY;
        public boolean mIsRepeat;
        public int mRepeatCount;
        public boolean mIsSlide;
        public boolean mIsSingle;

        /**
         * For repeat counting: mOutput, the coordinates, mIsRepeat and mIsSlide stay at their
         * defaults.
         */
        public CodeInfo(int code, int repeatCount, boolean single) {
            mPrimaryCode = code;
            mRepeatCount = repeatCount;
            mIsSingle = single;
        }

        /**
         * Sets only the code and the slide flag.
         */
        public CodeInfo(int code, boolean slide) {
            mPrimaryCode = code;
            mIsSlide = slide;
        }

        /**
         * Full press details with output text, touch position and repeat flag; mRepeatCount stays
         * 0 and mIsSingle false.
         */
        public CodeInfo(int code, String outText, int x, int y, boolean repeat) {
            mPrimaryCode = code;
            mOutput = outText;
            mX = x;
            mY = y;
            mIsRepeat = repeat;
        }
    }
}
