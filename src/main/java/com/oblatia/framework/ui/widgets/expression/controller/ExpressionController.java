package com.oblatia.framework.ui.widgets.expression.controller;

import android.text.TextUtils;

import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionSubModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom expressions (stickers) the app knows, keyed by the name that stands for each in a
 * message. They are the images of the expression tabs (LargeExpressionController), shown as
 * (possibly moving) pictures: a message that is just one expression's name is a picture ("gif")
 * message.
 */
public class ExpressionController {
    private static ExpressionController instance;

    private final Map<String, ExpressionSubModel> expressions = new LinkedHashMap<>();

    public static synchronized ExpressionController getInstance() {
        if (instance == null) {
            instance = new ExpressionController();
        }
        return instance;
    }

    private synchronized Map<String, ExpressionSubModel> expressions() {
        if (expressions.isEmpty()) {
            for (ExpressionTab tab : LargeExpressionController.INSTANCE.getTabs()) {
                for (ExpressionImage image : tab.list) {
                    if (!TextUtils.isEmpty(image.name) && !expressions.containsKey(image.name)) {
                        expressions.put(image.name, toSubModel(tab, image));
                    }
                }
            }
        }
        return expressions;
    }

    public static ExpressionSubModel toSubModel(ExpressionTab tab, ExpressionImage image) {
        ExpressionSubModel model = new ExpressionSubModel();
        model.id = image.id;
        model.groupId = tab == null ? 0 : tab.group_id;
        model.name = image.name;
        model.url = image.url;
        model.isGif = true;
        return model;
    }

    public List<ExpressionSubModel> getExpressions() {
        return new ArrayList<>(expressions().values());
    }

    /** True when the whole text is the name of one gif expression. */
    public boolean isGifExpression(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        ExpressionSubModel model = expressions().get(content.trim());
        return model != null && model.isGif;
    }

    /** The text without the names of the expressions in it. */
    public String removeExpressions(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String text = content;
        // longer names first, so that a name holding a shorter one goes whole
        List<String> names = new ArrayList<>(expressions().keySet());
        names.sort((a, b) -> b.length() - a.length());
        for (String name : names) {
            text = text.replace(name, "");
        }
        return text;
    }

    public String convertExpression(String content) {
        return removeExpressions(content);
    }

    public String clearExpression(String content) {
        return removeExpressions(content);
    }
}
