/*
 * Lets the user browse external storage and pick a file. showDir rebuilds fileList for one folder
 * and hands it to a new adapter. FileItemClickLis reads the clicked entry's "path" and "isDir" to
 * descend, climb or return the choice. Each entry is a map of "name" (the shown text), "path"
 * (relative to the storage root, null only for "..") and "isDir". currentDir must keep the "" or
 * trailing-slash form for the ".." step to cut correctly.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygd.fastmemory.adapter.FileExploreRootPathAdapter;
import com.android.ygd.fastmemory.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 选择词库文件：列出外部存储的文件夹和文件，点文件夹进入，".." 返回上一级。
 * 点文件时把它相对外部存储的路径放进 "glossaryPath"：有调用者时作为结果返回，否则打开 SettingActivity
 */
public class FileExploreActivity extends Activity {

	public FileUtils fileU = null;
	public ListView listFileExplore = null;
	public TextView textFileExplorePath = null;
	/**
	 * The folder shown, relative to external storage: "" for the root, else ending in "/".
	 */
	public String currentDir = "";
	/**
	 * Rebuilt on every showDir call. Its positions match the ListView rows, which is how a click
	 * finds its entry.
	 */
	public ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_explore);
		fileU = new FileUtils();
		textFileExplorePath = (TextView) findViewById(R.id.text_file_explore_path);
		listFileExplore = (ListView) findViewById(R.id.list_file_explore);
		listFileExplore.setOnItemClickListener(new FileItemClickLis());
		showDir("");
	}

	/**
	 * Lists ".." (below the root), then the folders, then the files, each group by name.
	 */
	public void showDir(String dir) {
		currentDir = dir;
		textFileExplorePath.setText(fileU.getSDRootPath() + dir);
		fileList.clear();
		if (dir.length() > 0)
			fileList.add(newItem("..", null, true));
		// listFiles returns null when the folder cannot be read. That leaves only ".." below the
		// root, or an empty list at the root.
		File[] files = new File(fileU.getSDRootPath() + dir).listFiles();
		if (files != null) {
			// Files sort by path name, which within one folder means by name. Folders come first
			// only because of the two passes below.
			Arrays.sort(files);
			for (File file : files) {
				// Folder entries get a trailing "/" in both name and path, so clicking one keeps
				// currentDir in its required form.
				if (file.isDirectory())
					fileList.add(newItem(file.getName() + "/", dir + file.getName() + "/", true));
			}
			for (File file : files) {
				if (!file.isDirectory())
					fileList.add(newItem(file.getName(), dir + file.getName(), false));
			}
		}
		listFileExplore.setAdapter(new FileExploreRootPathAdapter(fileList, R.layout.item_file_explore,
				new String[]{"name"}, new int[]{R.id.text_file_explore_name}, this));
	}

	public HashMap<String, Object> newItem(String name, String path, boolean isDir) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("name", name);
		item.put("path", path);
		item.put("isDir", isDir);
		return item;
	}

	/**
	 * When the screen was started for a result, the path goes back as that result. Otherwise
	 * SettingActivity is opened with the path. finish runs in both cases.
	 */
	public void returnGlossaryPath(String path) {
		Intent intent = new Intent();
		intent.putExtra("glossaryPath", path);
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, intent);
		} else {
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		}
		finish();
	}

	class FileItemClickLis implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> item = fileList.get(position);
			String path = (String) item.get("path");
			if (path == null) {
				// "..": drop the last folder, "a/b/" becomes "a/".
				String dir = currentDir.substring(0, currentDir.length() - 1);
				// Example: currentDir "a/b/" gives dir "a/b", whose lastIndexOf('/') is 1, so the
				// new folder is "a/". From "a/" the index is -1 and the result is "", the root.
				showDir(dir.substring(0, dir.lastIndexOf('/') + 1));
				return;
			}
			// The cast unboxes the Boolean stored by newItem, and every entry has one.
			if ((Boolean) item.get("isDir")) {
				showDir(path);
				return;
			}
			returnGlossaryPath(path);
		}
	}
}
