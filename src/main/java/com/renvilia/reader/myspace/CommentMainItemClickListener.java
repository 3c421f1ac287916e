/*
 * Item click handler for the comment list. A tap on the row just past the loaded comments requests
 * the next page while fewer than totalRecordCount comments are loaded. Any other tap opens
 * CommentDetail for that row, passes the comment's fields as extras, and waits for a result with
 * request code 1.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CommentMainItemClickListener implements AdapterView.OnItemClickListener {

	final CommentMain main;

	CommentMainItemClickListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// For example, with 20 of 35 comments loaded, position 20 is the extra row after them, and
		// tapping it loads the next page.
		if (position == main.comments.size() && main.comments.size() < main.totalRecordCount) { // 点击加载
			if (!main.checkNoNetwork()) {
				// pageIndex is raised before loading, and the cancel handler lowers it again if
				// this load is aborted.
				main.pageIndex++;
				CommentMain.pendingActions.add("more_action");
				main.loadComments();
			}
		} else { // 浏览详细评论
			Intent intent = new Intent(view.getContext(), com.renvilia.reader.myspace.CommentDetail.class);
			intent.putExtra("POSITION", position);
			intent.putExtra("ISPHYBOOK", main.isPhyBook);
			// The detail fields come from visibleComments at the same position.
			if (main.visibleComments != null) {
				intent.putExtra("COMMENTID", main.visibleComments.get(position).getCommentId());
				intent.putExtra("CONTENT", main.visibleComments.get(position).getContent());
				intent.putExtra("FLOWER", main.visibleComments.get(position).getFlowerValue());
				intent.putExtra("EGG", main.visibleComments.get(position).getEggValue());
				// 如果为手机号码，则转换为用户昵称
				String fromUser = main.visibleComments.get(position).getFromUser();
				// IDs starting with "8" use the nickname from the data. Any other ID is converted
				// with maskPhone.
				intent.putExtra("FROMUSER", fromUser.startsWith("8") ? main.visibleComments.get(position).getNickName(): main.maskPhone(fromUser));
				intent.putExtra("TIME", main.visibleComments.get(position).getTime());
				intent.putExtra("ORDER", main.visibleComments.get(position).getOrder());
			}
			intent.putExtra("CONTENTID", main.contentId);
			main.startActivityForResult(intent,	1);
		}
	}
}
