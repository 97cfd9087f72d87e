/*
 * Lists selectable locations with a letter header above the first entry of each pinyin initial;
 * tapping an entry posts it with busPost and finishes the activity. The constructor builds one
 * pinyin format (lowercase, no tones, ü written as v) that every bind reuses, together with the
 * usedLetters list. Each entity's initial is worked out once and cached on it with setFirstLetter,
 * so which rows get headers depends on the order in which rows are first bound.
 */
package ks.cos.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.LocationSelectEntity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class LocationSelectAdapter extends BaseListAdapter {
    /**
     * Initials that already have a header. The shown code only adds to it and never clears it
     * during the adapter's life.
     */
    private List<String> usedLetters = new ArrayList<>();
    private HanyuPinyinOutputFormat pinyinFormat;
    public LocationSelectAdapter() {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public void bindLocation(ViewHolder holder, final LocationSelectEntity entity, int position) {
        TextView tvLetter = holder.getView(R.id.tvLetter);
        TextView tv = holder.getView(R.id.tv);
        holder.setTextHtml(R.id.tv, entity.getName());
        try {
            // only the first entry of each pinyin initial shows the letter header
            if (entity.getFirstLetter() == null) {
                // Converts tag to toneless lowercase pinyin and keeps its first character; for
                // example, a tag whose pinyin is "beijing" yields "b". An empty result would make
                // substring throw.
                String letter = PinyinHelper.toHanYuPinyinString(entity.tag, pinyinFormat, "", false).substring(0, 1);
                if (usedLetters.contains(letter)) {
                    // An empty string rather than null marks "no header", so this result is cached
                    // and reused on later binds instead of being recomputed.
                    entity.setFirstLetter("");
                } else {
                    entity.setFirstLetter(letter);
                    usedLetters.add(letter);
                }
            }
            if (!entity.getFirstLetter().isEmpty()) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(entity.getFirstLetter().toUpperCase());
            } else {
                tvLetter.setVisibility(View.GONE);
            }
        } catch (BadHanyuPinyinOutputFormatCombination combination) {
            combination.printStackTrace();
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busPost(entity);
                activity.finish();
            }
        });
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindLocation(holder, (LocationSelectEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_location_select;
    }
}
