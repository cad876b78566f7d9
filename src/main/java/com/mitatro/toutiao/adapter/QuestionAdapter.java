/*
 * Shows a question-and-answer list in which each item map holds "question" and "reply" maps, and
 * each displays its "content". The question text is drawn with an inline icon in front of it, and
 * the reply has a plain "答 :" prefix.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.toutiao.R;

import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends MyBaseAdapter{
    private List<HashMap<String, Object>> list ;
    private Context context;

    public QuestionAdapter(Context context, List<HashMap<String, Object>> list){
        super(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list ==null ? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question,null);
            viewHolder = new ViewHolder();

            viewHolder.txtQuestion= (TextView) convertView.findViewById(R.id.txtQuestion);
            viewHolder.txtReply= (TextView) convertView.findViewById(R.id.txtReply);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> item = list.get(position);

        // Unchecked casts; a missing "question" or "reply" map makes the following get throw a
        // NullPointerException.
        HashMap<String, Object> question = (HashMap<String, Object>) item.get("question");
        String strQuestion = question.get("content") + "";

        //在问题的前方添加一个图片的方式来显示
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.question);
        // The icon bitmap is decoded again on every bind rather than cached.
        ImageSpan imageSpan =  new ImageSpan(context,bitmap);
        // The leading "b" is only a placeholder; the span over index 0 to 1 draws the icon in its
        // place. For example, content "X" gives "b 问 :X", and the "b" is shown as the picture.
        String tempContentStr="b 问 :" + strQuestion;
        SpannableString spannableString = new SpannableString(tempContentStr);
        spannableString.setSpan(imageSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//替换字符
        viewHolder.txtQuestion.setText(spannableString);

        HashMap<String, Object> reply = (HashMap<String, Object>) item.get("reply");
        String strReply = reply.get("content") + "";
        // A missing "content" shows as "答 :null" because of the concatenation.
        viewHolder.txtReply.setText("答 :" + strReply);

        return convertView;
    }

    class ViewHolder{
        private TextView txtQuestion;
        private TextView txtReply;
    }
}
