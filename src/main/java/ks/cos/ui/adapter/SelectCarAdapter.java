/*
 * Lists car brands from AllBrandEntity items, each with a logo and a letter header above the first
 * brand of each pinyin initial. The initial comes from AppUtils.getFirstLetter using the
 * constructor's pinyin format and is cached on the entity in firstLetter2. usedLetters remembers
 * which initials already have a header, and binding position 0 with an entity that has no cached
 * initial resets that list.
 */
package ks.cos.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.AllBrandEntity;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class SelectCarAdapter extends BaseListAdapter {
    /**
     * Shared between binds. Its contents decide whether a newly seen initial gets a header, so its
     * state depends on the order in which rows are bound.
     */
    private List<String> usedLetters = new ArrayList<>();
    private HanyuPinyinOutputFormat pinyinFormat;
    public SelectCarAdapter() {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public void bindSelectCar(ViewHolder holder, AllBrandEntity entity, int position) {
        TextView tvLetter = holder.getView(R.id.tvLetter);
        TextView tv = holder.getView(R.id.tv);
        ImageView iv = holder.getView(R.id.iv);
        holder.setTextHtml(R.id.tv, entity.name);
        // only the first entry of each pinyin initial shows the letter header
        if (entity.firstLetter2 == null) {
            String letter = AppUtils.getFirstLetter(entity.tag, pinyinFormat);
            // A new first row means a new list (a refresh loads new entities): no letter used yet.
            if (position == 0) {
                usedLetters.clear();
            }
            if (usedLetters.contains(letter)) {
                // An empty string means no header and also serves as the cached result, since only
                // null triggers a recompute.
                entity.firstLetter2 = "";
            } else {
                entity.firstLetter2 = letter;
                usedLetters.add(letter);
            }
        }
        // firstLetter2 is non-null here, either cached earlier or set just above. For example,
        // entities with initials b, b, c bound in that order get the headers B, none, C.
        if (!entity.firstLetter2.isEmpty()) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(entity.firstLetter2.toUpperCase());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        Glide.with(BaseApplication.getContext()).load("http://img.example/" + entity.logoUrl).into(iv);
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindSelectCar(holder, (AllBrandEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_car;
    }
}
