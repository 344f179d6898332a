/*
 * Keeps a downloaded data package for the selected city current. update compares the version saved
 * in default SharedPreferences under "verzija_" plus the city code with the Firebase Remote Config
 * value for the same key. When the remote value is newer, or when forced, a background task
 * downloads a zip into app-private storage and unpacks each entry there. On the main thread the
 * remote version is then saved and the result goes to the onUpdateFinished listener. checkVersions
 * must run before downloading, because onPostExecute saves the web_verzija value it reads.
 */
package com.zendenor.kadcemibus.v2.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUpdate {
    /**
     * Filled by checkVersions; after a successful download onPostExecute stores web_verzija as the
     * new saved version.
     */
    private long stara_verzija;
    private long web_verzija;
    String grad;

    onUpdateFinished onUpdateFinished;
    Context context;

    /**
     * Uses the given city code as is; the other constructor reads it from preferences.
     */
    public DataUpdate(Context c, String g){
        this.context = c;
        this.grad = g;
    }

    public DataUpdate(Context c){
        this.context = c;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "bg" when no city preference is stored.
        grad = preferences.getString("prefGrad","bg");
    }

    public void setOnUpdateFinished(onUpdateFinished l){
        this.onUpdateFinished = l;
    }

    /**
     * Automatic Update
     * Reports success or errors through onUpdateFinished
     */
    public void update(boolean doUpdate){
        if(context == null) return;

        // checkVersions is the left operand, so it runs even when doUpdate is true, and a forced
        // update still has web_verzija set before it saves it.
        if(checkVersions() || doUpdate)
            downloadNewVersion();
        else {
            if(onUpdateFinished != null)
                onUpdateFinished.onNoNeedForUpdate("Nema potreba za update: "+stara_verzija +" web: "+web_verzija);
        }

    }

    /**
     * Reads saved and remote version numbers
     * @return flag for update necessity
     */
    private boolean checkVersions(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String verzija_grad = "verzija_" + grad;

        KCMBLog.Log("Grad: " + grad);

        // A missing saved version reads as 0, so with remote 5 the check gives 0 < 5 and an update
        // runs.
        stara_verzija = preferences.getLong(verzija_grad, 0);
        web_verzija = remoteConfig.getLong(verzija_grad);

        // Strictly less: equal versions skip the download.
        return (stara_verzija < web_verzija);
    }

    /**
     * Returns saved version for grad
     * @return saved version
     */
    public long getVersion(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Same key format as checkVersions and onPostExecute.
        return  preferences.getLong("verzija_"+grad,0);
    }



    /**
     * Starts downloading of new version Async
     * Checks for the grad and sets download url accordingly
     */
    private void downloadNewVersion() {

        String downloadurl = null;

        // Matching ignores case, so "BG" selects the same package as "bg".
        if(grad.equalsIgnoreCase("bg"))
            downloadurl="https://www.transit-data.example/app/bg/v3/assets.zip";
        else if(grad.equalsIgnoreCase("ns"))
            downloadurl="https://www.transit-data.example/app/ns/assets.zip";
        else if(grad.equalsIgnoreCase("kg"))
            downloadurl="https://www.transit-data.example/app/kg/assets.zip";
        else if(grad.equalsIgnoreCase("ni"))
            downloadurl="https://www.transit-data.example/app/ni/assets.zip";

        Download down = new Download();
        // execute returns at once; doInBackground runs on a worker thread, and onPostExecute runs
        // later on the main thread.
        down.execute(Constants.server(downloadurl));

    }

    /**
     * Asynctask class for handling download and unpacking of zip
     */
    private class Download extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            // The zip is always saved as "assets.zip", the name unpackZip opens.
            return downloadFile(strings[0], "assets.zip");
        }

        @Override
        protected void onPostExecute(Integer stat) {
            // Only status 1 counts as success; the version is saved only then, so after a failure
            // the next check still sees the old version and tries again.
            if(stat > 0){
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String verzija_grad = "verzija_" + grad;
                preferences.edit().putLong(verzija_grad, web_verzija).commit();
                onUpdateFinished.onSuccess();
            }else{
                // Codes come from downloadFile: -1 unpacking failed, -2 bad URL, -3 I/O error, -4
                // any other exception.
                if(stat == -1) onUpdateFinished.onError("Greska 1: Arhiva se ne moze raspakovati");
                if(stat == -2) onUpdateFinished.onError("Greska 2: Greska u URL ");
                if(stat == -3) onUpdateFinished.onError("Greska 3: Proverite Vasu konekciju ");
                if(stat == -4) onUpdateFinished.onError("Greska 4: Proverite Vasu konekciju ");
            }
        }
    }

    /**
     * Downloads file to the Android device and unpacks it
     * @param url download url adress
     * @param fileName zip file name
     * @return status of file download
     */
    private int downloadFile(String url, String fileName) {

        KCMBLog.Log("Grad: downloadFile: "+fileName);

        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // try-with-resources closes both streams before unpackZip reads the file; MODE_PRIVATE
            // without append replaces any earlier zip.
            try (FileOutputStream f = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                 InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read signals end of stream.
                while ((len = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len);
                }
            }

            // unpackZip reopens the file just written.
            if(unpackZip()) return 1;
            else return -1;

        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so this catch must come before the
            // IOException one to yield -2.
            e.printStackTrace();
            return -2;
        } catch (IOException e) {
            e.printStackTrace();
            return -3;
        }
        catch (Exception e){
            KCMBLog.Log(e.getMessage()+e.toString());
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * Unpacks zip file
     * @return status of unpack
     */
    private boolean unpackZip()
    {
        FileInputStream fin;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        int count;

        try
        {
            fin = context.openFileInput("assets.zip");
            zis = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry ze;
            byte[] buffer = new byte[1024];

            while((ze = zis.getNextEntry()) != null)
            {
                // zapisujem sadrzaj zip foldera u resurs folder
                String filename = ze.getName();
                // Each entry name becomes a private file name and replaces any existing file with
                // that name.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

                // read returns -1 at the end of the current entry, not of the whole archive.
                while((count = zis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                zis.closeEntry();
            }
            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e){
            // Any other exception also reports failure, without a stack trace.
            return false;
        }
        finally
        {
            // On an error path the streams are still open; closing twice does no harm.
            try
            {
                if (fos != null) fos.close();
                if (zis != null) zis.close();
            }
            catch (IOException e)
            {
            }
        }

        // Reached only when no exception was thrown.
        return true;
    }

}
