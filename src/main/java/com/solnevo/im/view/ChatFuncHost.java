package com.solnevo.im.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat footer's function panel: the click callback and the items it shows. Item codes are
 * "picture" (pick from the gallery), "camera" (take a photo) and "end" (end the consultation).
 */
public interface ChatFuncHost {

    interface FuncClickListener {
        void onFuncClick(View view, String code);
    }

    final class PanelDataFactory {

        private PanelDataFactory() {
        }

        /**
         * The items for the given codes, in that order; an unknown code gives no item.
         */
        public static List<ChatFuncLayout.Item> itemsOf(String... codes) {
            List<ChatFuncLayout.Item> items = new ArrayList<>();
            for (String code : codes) {
                switch (code) {
                    case "picture":
                        items.add(new ChatFuncLayout.Item("图片", android.R.drawable.ic_menu_gallery, code));
                        break;
                    case "camera":
                        items.add(new ChatFuncLayout.Item("拍照", android.R.drawable.ic_menu_camera, code));
                        break;
                    case "end":
                        items.add(new ChatFuncLayout.Item("结束咨询", android.R.drawable.ic_menu_close_clear_cancel, code));
                        break;
                }
            }
            return items;
        }

        /**
         * The panel during a consultation: send a picture or a photo, or end it.
         */
        public static List<ChatFuncLayout.Item> defaultItems() {
            return itemsOf("picture", "camera", "end");
        }
    }
}
