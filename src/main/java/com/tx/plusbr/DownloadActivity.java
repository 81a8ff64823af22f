/*
 * Lists finished downloads in a small folder browser and shows active downloads in a second list.
 * onCreate wires both RecyclerViews, and a LiveData observer on DetailsViewModel then fills the
 * active list and reloads the download root whenever that data changes. openFolder rebuilds the
 * finished list from the files on disk, leaving out temp files and titles that DownloadManager
 * still reports as pending, running or failed. A long press asks for confirmation, deletes the
 * entry through deleteVideo and returns to the root. Navigation state in pathHistory,
 * historyIndex, currentPath and inFolder is shared by openFolder and the observer.
 */
package com.tx.plusbr;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.models.DownloadInfo;
import com.tx.plusbr.models.VideoFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.DownloadProgressAdapter;
import app.adapters.VideoFileAdapter;

import app.viewmodel.DetailsViewModel;

import org.apache.commons.io.FileUtils;

import app.database.DatabaseHelper;

import app.util2.AppTools;
import app.util2.DownloadFolder;

public class DownloadActivity extends AppCompatActivity implements VideoFileAdapter.OnItemLongClickListener, VideoFileAdapter.OnFolderClickListener {

    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    private TextView downloadedFilesEmptyText, downloadingEmptyText;
    private RecyclerView finishedFilesRecycler, activeDownloadsRecycler;
    private VideoFileAdapter adapter;
    private List<VideoFile> videoFiles;
    private List<DownloadInfo> downloadInfos;
    private LinearLayout progressLayout;
    private boolean enabled = true;
    /**
     * Folders to go back to, oldest first; openFolder pushes the folder being left and pops a
     * folder when it is opened again.
     */
    private List<String> pathHistory = new ArrayList<>();
    /**
     * Index of the last entry in pathHistory, or -1 when it is empty; it is kept in step with
     * every add and remove.
     */
    private int historyIndex = -1;
    /**
     * Folder listed right now; it stays empty until the first openFolder call, and the observer
     * uses it to tell whether the root is shown.
     */
    private String currentPath = "";
    /**
     * Set by openFolder for a subfolder and cleared by the listing once it has added the "..."
     * row.
     */
    private boolean inFolder = false;

    /**
     * Both lists are created once and only changed in place, because the adapters made in onCreate
     * hold these same references.
     */
    public DownloadActivity() {
        this.videoFiles = new ArrayList<>();
        this.downloadInfos = new ArrayList<>();

    }


    /**
     * Tries up to three ways to remove the entry, each only while it still exists: delete on the
     * canonical path, Context.deleteFile for a file directly inside the app's files directory, and
     * FileUtils.deleteDirectory, which also removes a folder with its contents. A toast follows
     * each step that succeeds. Errors are printed, and the last one also shows the generic error
     * text.
     */
    private void deleteVideo(final VideoFile videoFile) {
        File file = new File(videoFile.getPath());
        if (file.exists()) {
            try {
                // The canonical form resolves links and relative parts, so delete acts on the real
                // file.
                File canonicalFile = file.getCanonicalFile();
                if (canonicalFile.delete()) {
                    Toast.makeText(this, "Arquivo excluído com sucesso.", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            if (file.exists() && getFilesDir().equals(file.getParentFile())) {
                // A file in the app's private storage, which deleteFile takes by name.
                if (getApplicationContext().deleteFile(file.getName())) {
                    Toast.makeText(this, "Arquivo excluído com sucesso.", Toast.LENGTH_SHORT).show();
                }
            }
            if (file.exists()) {
                try {
                    FileUtils.deleteDirectory(file);
                    Toast.makeText(this, "Arquivo excluído com sucesso.", Toast.LENGTH_SHORT).show();
                } catch (IOException exception) {
                    exception.printStackTrace();
                    Toast.makeText(this, getString(R.string.something_went_text), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The listing always goes back to the download root, whatever the outcome, so a deletion
        // inside a subfolder leaves that folder.
        openFolder("");
    }


    /**
     * Rebuilds videoFiles for a folder path, or for the download root when given an empty string,
     * and updates the history. Trace with root R: opening A pushes R (history [R], index 0) and
     * lists A with a "..." row pointing to R. Opening B inside A pushes A (index 1, "..." points
     * to A). Passing A again finds it in the history and removes it (back to [R], index 0), so the
     * "..." row points to R. Passing R removes it as well, and since it equals the root no "..."
     * row is added.
     */
    public void openFolder(String folder) {

        videoFiles.clear();
        // Old rows are cleared first so a failed or empty listing never shows stale entries.
        finishedFilesRecycler.removeAllViews();
        adapter.notifyDataSetChanged();

        String folderPath;

        if (!folder.equals("")) {
            // A folder already in the history means the user is going back to it, so it is dropped
            // instead of being pushed again.
            if(pathHistory.contains(folder)){
                pathHistory.remove(folder);
                historyIndex--;
            }else{
                // Skips pushing the folder being left when it is already in the history, so no
                // path appears there twice.
                if(!pathHistory.contains(currentPath)){
                    pathHistory.add(currentPath);
                    historyIndex++;
                }
            }
            folderPath = folder;
            currentPath = folder;
            inFolder = true;
        } else {
            folderPath = DownloadFolder.getDownloadPath();
            currentPath = folderPath;
        }
        // Opening the root by its full path, as a back step from a first-level folder does, clears
        // inFolder so the root gets no back row.
        if(folder.equals(DownloadFolder.getDownloadPath())){
            inFolder = false;
        }

        File directory = new File(folderPath);

        // listFiles returns null when the path is not a directory that can be read; that case
        // falls to the last else branch.
        File[] files = directory.listFiles();

        if (files != null) {
            // File ordering compares path names, so entries come in lexicographic name order
            // within the folder.
            Arrays.sort(files);
            // An opened subfolder starts with the "..." row, also when it holds no file.
            if(inFolder){
                // entry leading back to the previous folder
                VideoFile vf = new VideoFile();
                vf.setFileName("...");
                vf.setLastModified(0L);
                vf.setTotalSpace(0L);
                // The back row's path is the newest entry in pathHistory, the folder the user came
                // from.
                vf.setPath(pathHistory.get(historyIndex > 0 ? historyIndex : 0));
                vf.setFolder(true);
                videoFiles.add(vf);
                inFolder = false;
            }
            // The back row makes this true for every opened subfolder, so only an empty root
            // listing reaches the else branch.
            if (files.length > 0 || videoFiles.size() > 0) {
                for (File file : files) {
                    String downloadFileName = file.getName();
                    String filePath = file.getPath();
                    // titles of downloads that are still pending, running or failed
                    List<String> fileNames = new ArrayList<>();
                    // DownloadManager is queried again for each file. On an empty cursor
                    // isAfterLast is already true after moveToFirst, so the loop adds nothing.
                    try {
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_FAILED);
                        Cursor cursor = downloadManager.query(query);
                        if (cursor != null) {
                            cursor.moveToFirst();

                            while (!cursor.isAfterLast()) {
                                fileNames.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        // A failed query leaves fileNames empty, so the file is listed anyway.
                        Log.e("Erro get file", "erro in get file download");
                    }
                    // Any name that contains ".temp" is skipped, e.g. "movie.temp.mp4" as well as
                    // "movie.temp".
                    if (!downloadFileName.contains(".temp") && !fileNames.contains(downloadFileName)) {
                        VideoFile videoFile = new VideoFile();
                        videoFile.setFileName(downloadFileName);
                        videoFile.setLastModified(file.lastModified());
                        videoFile.setTotalSpace(file.length());
                        videoFile.setPath(filePath);
                        videoFile.setFolder(file.isDirectory());
                        videoFiles.add(videoFile);
                    }
                }


                if (videoFiles.size() > 0) {
                    coordinatorLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    downloadedFilesEmptyText.setVisibility(View.GONE);
                }

            } else {
                // Empty root folder: both texts and the active list are hidden and
                // coordinatorLayout is shown.
                downloadedFilesEmptyText.setVisibility(View.GONE);
                downloadingEmptyText.setVisibility(View.GONE);
                activeDownloadsRecycler.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // A directory that cannot be listed gets the same layout as an empty root.
            downloadedFilesEmptyText.setVisibility(View.GONE);
            downloadingEmptyText.setVisibility(View.GONE);
            activeDownloadsRecycler.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new DatabaseHelper(DownloadActivity.this);

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downloadedFilesEmptyText = findViewById(R.id.downloaded_file_tv);
        downloadingEmptyText = findViewById(R.id.downloading_file_tv);
        finishedFilesRecycler = findViewById(R.id.downloaded_file_rv);
        toolbar = findViewById(R.id.appBar);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);

        progressLayout = findViewById(R.id.progress_layout);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Downloads");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        activeDownloadsRecycler = findViewById(R.id.download_rv);

        // The progress adapter shares downloadInfos, which the observer below refills in place.
        DownloadProgressAdapter progressAdapter = new DownloadProgressAdapter(this, this.downloadInfos);
        activeDownloadsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        activeDownloadsRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        activeDownloadsRecycler.hasFixedSize();
        activeDownloadsRecycler.setAdapter(progressAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(DownloadActivity.this, LinearLayoutManager.VERTICAL, false);
        finishedFilesRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        finishedFilesRecycler.setLayoutManager(layoutManager);
        // The file adapter shares videoFiles, which openFolder clears and refills before each
        // notify.
        adapter = new VideoFileAdapter(DownloadActivity.this, videoFiles);
        finishedFilesRecycler.setHasFixedSize(false);
        finishedFilesRecycler.setAdapter(adapter);
        // The activity answers long clicks itself with a delete dialog and answers folder clicks
        // with openFolder.
        adapter.setLongClickListener(this);
        adapter.setFolderListener(this);

        // The observer is tied to this activity's lifecycle and stops when it is destroyed. Every
        // change also reloads the download root while it is shown; an open subfolder stays open.
        ViewModelProviders.of(this).get(DetailsViewModel.class).getDownloadList().observe(this, new Observer<List<DownloadInfo>>() {
            @Override
            public void onChanged(List<DownloadInfo> downloadInfoList) {
                if (downloadInfoList != null && downloadInfoList.size() > 0) {

                    coordinatorLayout.setVisibility(View.GONE);
                    activeDownloadsRecycler.setVisibility(View.VISIBLE);
                    downloadingEmptyText.setVisibility(View.VISIBLE);

                    // Clearing before addAll replaces the old snapshot instead of appending to it;
                    // e.g. three updates of two items each still show two rows.
                    downloadInfos.clear();

                    downloadInfos.addAll(downloadInfoList);

                    progressAdapter.notifyDataSetChanged();
                } else {
                    activeDownloadsRecycler.setVisibility(View.GONE);
                    downloadingEmptyText.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
                if (currentPath.equals("") || currentPath.equals(DownloadFolder.getDownloadPath())) {
                    openFolder("");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up navigation closes this screen; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onItemLongClick(VideoFile videoFile) {
        // Deletion waits for the positive button. The negative button has no listener and only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage("Você quer deletar este arquivo?");
        builder.setIcon(R.drawable.ic_warning);
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo(videoFile);

            }
        });

        builder.setNegativeButton("Não", null);
        builder.show();
    }

    /**
     * Folder rows are opened through openFolder, which decides from pathHistory whether the path
     * is a step forward or back.
     */
    @Override
    public void onFolderClick(String folder) {
        openFolder(folder);
    }
}
