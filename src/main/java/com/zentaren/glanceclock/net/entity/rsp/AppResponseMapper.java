/*
 * Converts decoded app and category responses into the store's AppModel and Category objects. Each
 * public list method walks its input in order and hands every element to a private overload of
 * map, so each output list has the same order and size as its input. The input list itself must be
 * non-null.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.activities.store.item.Category;
import com.zentaren.glanceclock.helper.RealmString;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class AppResponseMapper {
    /**
     * Copies fields one to one; id fills both the id and the app-specific id, and each category
     * string is wrapped in its own RealmString.
     */
    private AppModel map(AppResponse input) {
        String id = input.getId();
        String name = input.getName();
        String description = input.getDescription();
        List<String> categories = input.getCategories();
        Boolean clockFace = input.getClockface();
        AppModel output = new AppModel();
        output.setId(id);
        output.setName(name);
        output.setLogUrl(input.getLogUrl());
        output.setDescription(description);
        output.setAppSpecificId(id);
        output.setAsClockFace(clockFace);

        // An empty categories list yields an empty RealmList; two names, for example, give two
        // RealmString entries in the same order.
        RealmList<RealmString> cat = new RealmList<>();
        for (String category: categories) {
            RealmString realmString = new RealmString();
            realmString.setString(category);
            cat.add(realmString);
        }
        output.setListCategories(cat);

        return output;
    }

    public List<AppModel> map(List<AppResponse> inputList) {
        List<AppModel> list = new ArrayList<>();
        for (AppResponse response : inputList) {
            list.add(map(response));
        }
        return list;
    }

    /**
     * Only the name and id are copied into the Category.
     */
    private Category map(AppCategoryResponse input) {
        Category output = new Category();
        String id = input.getId();
        String name = input.getName();
        String slug = input.getSlug();

        output.setName(name);
        output.setId(id);

        return output;
    }

    public List<Category> mapCategory(List<AppCategoryResponse> inputList) {
        List<Category> list = new ArrayList<>();
        for (AppCategoryResponse response : inputList) {
            list.add(map(response));
        }
        return list;
    }
}
