package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoOffsetDelegator;
import com.dynatrace.diagnostics.sdk.ui.utils.BilingualMessage;
import com.dynatrace.diagnostics.util.Pack200Archivist;
import com.dynatrace.diagnostics.util.compatible.JvmInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang3.StringUtils;

public class Unpacker {

    private static final String NATIVE_KEYWORD = "native";

    private static final int NO_SIZE = -1;

    private static final Logger LOGGER = Logger.getLogger(Unpacker.class.getName());

    /**
     * Pack200 (de-)archivist.
     */
    private static final Pack200Archivist ARCHIVIST = new Pack200Archivist();

    /**
     * Unzip the given archive to the target directory.
     *
     * @param file      archive file
     * @param targetDir target directory
     * @return true if extraction has been successful
     */
    public static boolean unzipFile(final File file, final File targetDir) {
        return unzipFile(file, targetDir, new ProgressInfoAdapter());
    }

    /**
     * Unzip the given archive to the target directory with progress info reported.
     *
     * @param file      archive file
     * @param targetDir target directory
     * @param progress  where to report the progress to
     * @return true if extraction has been successful
     */
    public static boolean unzipFile(final File file, final File targetDir,
                                    final ProgressInfoInterface progress) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            final long zipLength = file.length();
            double totalWritten = 0;
            for (final ZipEntry entry : Collections.list(zip.entries())) {
                // The path check runs before the directory skip, so a directory entry pointing
                // outside the target also aborts the whole extraction.
                final File entryFile = entryFile(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    continue;
                }

                totalWritten += extractEntry(zip, entry, entryFile);
                progress.setProgress(toPercent(totalWritten, zipLength));
            }
            progress.done();
            return true;
        } catch (final IOException e) {
            final BilingualMessage message =
                    BilingualMessage.newBilingualMessage(Messages.Unpacker_FAILED_UNZIP_FILE_ERROR_MESSAGE,
                            file.getAbsolutePath(), targetDir.getAbsolutePath());
            LOGGER.log(Level.WARNING, message.getEnglishMessage(), e);
            progress.error(message.getLocalizedMessage());
            return false;
        } finally {
            // Also runs when the ZipFile constructor failed and zip is still null.
            IOUtils.closeQuietly(zip);
        }
    }

    /**
     * Unpack the given pack200gz file into a jar file in the target directory with progress info reported.
     *
     * @param pack200gzFile file to be unpacked; must be read accessible
     * @param targetDir     extraction directory; must exist
     * @param progress      where to report the progress to
     * @throws IOException if an I/O error has occurred or unpacking has been canceled
     */
    public static void unpack200(final File pack200gzFile, final ProgressInfoInterface progress,
                                 final File targetDir) throws InterruptedIOException, IOException {

        if (!targetDir.isDirectory()) {
            throw new IOException(String.format("The given target '%s' is not a directory",
                    targetDir.getAbsolutePath()));
        }

        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        GZIPInputStream gzipIn = null;
        JarOutputStream jarOut = null;
        ProgressInfoInputStream progressIn = null;
        try {
            //-- initialization steps
            fileIn = new FileInputStream(pack200gzFile);
            gzipIn = new GZIPInputStream(fileIn);

            // Example: "core.pack.gz" becomes "core.jar". A name without that suffix just gets
            // ".jar" appended. An existing jar of that name is overwritten.
            final String jarName = StringUtils.removeEnd(pack200gzFile.getName(), ".pack.gz") + ".jar";
            fileOut = new FileOutputStream(new File(targetDir, jarName));
            jarOut = new JarOutputStream(fileOut);

            progressIn = new ProgressInfoInputStream(gzipIn, progress);

            //-- now unpack
            ARCHIVIST.unpack(progressIn, jarOut);
            jarOut.close();
            progress.done();
        } catch (final InterruptedIOException e) {
            LOGGER.log(Level.INFO, String.format("The unpacking of Pack200 file '%s' to '%s' has been canceled",
                    pack200gzFile.getAbsolutePath(), targetDir.getAbsolutePath()), e);
            throw e;
        } catch (final IOException e) {
            final BilingualMessage message =
                    BilingualMessage.newBilingualMessage(Messages.Unpacker_FAILED_UNPACK_PACK200_FILLE,
                            pack200gzFile.getAbsolutePath(), targetDir.getAbsolutePath());
            LOGGER.log(Level.WARNING, message.getEnglishMessage(), e);
            progress.error(message.getLocalizedMessage());

            // Only adds a hint for native-memory failures on 32-bit Windows JVMs. A null message
            // never matches.
            warnOn32BitNative(e.getMessage());
            throw e;
        } finally {
            // All streams are closed individually and quietly, so a failure closing one still lets
            // the others close. Closing the wrapping streams also reaches the underlying file
            // streams, and the repeated close calls on those are ignored.
            IOUtils.closeQuietly(gzipIn);
            IOUtils.closeQuietly(jarOut);
            IOUtils.closeQuietly(fileIn);
            IOUtils.closeQuietly(fileOut);
            IOUtils.closeQuietly(progressIn);
        }
    }

    private static void warnOn32BitNative(@Nullable final String message) {
        if (StringUtils.containsIgnoreCase(message, NATIVE_KEYWORD) &&
                !JvmInfo.is64BitVM() && JvmInfo.isWindows()) {
            LOGGER.warning("A native memory allocation error happened " +
                    "because you are using a 32bit Nimbus process on Windows." +
                    " Please use the 64bit version instead or contact Nimbus support!");
        }
    }

    /**
     * Unpack the given pack200gz files into jar files in the target directory with progress info reported.
     *
     * @param pack200gzFiles files to be unpacked; must be read accessible
     * @param targetDir      extraction directory; must exist
     * @param progress       where to report the progress to
     * @throws IOException if an I/O error has occurred or unpacking has been canceled
     */
    public static void unpack200(final Iterable<File> pack200gzFiles, final ProgressInfoInterface progress,
                                 final File targetDir) throws InterruptedIOException, IOException {
        // The total is cast to int for startProgress, so a combined size above Integer.MAX_VALUE
        // bytes wraps. Each file then reports within its own byte range [offset, offset + length)
        // of that total.
        progress.startProgress((int) totalLength(pack200gzFiles));
        long offset = 0;
        for (final File file : pack200gzFiles) {
            unpack200(
                    file,
                    ProgressInfoOffsetDelegator.createWithOffsetRange(progress, offset, offset + file.length()),
                    targetDir);
            // file.length() is read again after unpacking, which keeps the offset matching the
            // range passed to the delegator as long as the file is unchanged.
            offset += file.length();
        }
        progress.done();
    }

    private static long totalLength(final Iterable<File> files) {
        long total = 0;
        for (final File file : files) {
            total += file.length();
        }
        return total;
    }

    /**
     * Unpack all files within the given pack200sourceDir, provided the file names end with ".pack.gz",
     * to the given targetDir, with progress info reported.
     *
     * @param pack200sourceDir source directory; must exist
     * @param targetDir        extraction directory; must exist
     * @param progress         where to report the progress to
     * @throws IOException if an I/O error has occurred or unpacking has been canceled
     */
    public static void unpack200Directory(final File pack200sourceDir,
                                          final ProgressInfoInterface progress,
                                          final File targetDir) throws InterruptedIOException, IOException {
        if (!pack200sourceDir.isDirectory()) {
            throw new IOException(String.format("The given source '%s' is not a directory",
                    pack200sourceDir.getAbsolutePath()));
        }

        // listFiles returns null on an I/O error or missing permission, so null is turned into an
        // exception rather than treated as an empty directory. The file order is not defined by
        // listFiles.
        final File[] files = pack200sourceDir.listFiles((FileFilter) FileFilterUtils.suffixFileFilter(".pack.gz"));
        if (files == null) {
            throw new IOException(String.format("Cannot read files from directory '%s'",
                    pack200sourceDir.getAbsolutePath()));
        }
        unpack200(Arrays.asList(files), progress, targetDir);
    }

    /**
     * Resolves an entry name against the target directory and rejects names whose canonical path
     * leaves it, such as "../x" or absolute paths. The check compares against the directory path
     * plus a trailing separator, so a sibling like "/out2" does not pass for "/out". A name that
     * resolves to the directory itself is accepted.
     */
    private static File entryFile(final File dir, final String name) throws IOException {
        final File entryFile = new File(dir, name);
        final String dirPath = dir.getCanonicalPath();
        final String entryPath = entryFile.getCanonicalPath();
        final String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPrefix)) {
            throw new IOException(String.format("The archive entry '%s' is outside of the target directory '%s'",
                    name, dir.getAbsolutePath()));
        }
        // Parent directories are created before the directory-entry check in the caller, so
        // directory entries still produce their folders. The result of mkdirs is not checked; a
        // failure surfaces later when the file is written.
        entryFile.getParentFile().mkdirs();
        return entryFile;
    }

    private static long extractEntry(final ZipFile zip, final ZipEntry entry, final File target) throws IOException {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(zip.getInputStream(entry));
            // Files.copy without options fails if the target already exists, so unzipping into a
            // directory that already holds a file of the same name returns false.
            Files.copy(input, target.toPath());
        } finally {
            IOUtils.closeQuietly(input);
        }
        // Progress is counted in compressed bytes so it can be compared with the archive file
        // length. Entries without a known compressed size count as 0, so the percentage can stay
        // below 100 until done() is called.
        return entry.getCompressedSize() == NO_SIZE ? 0 : entry.getCompressedSize();
    }

    /**
     * Example: 2500 of 10000 bytes gives 25. A zero total gives NaN or infinity, which intValue
     * turns into 0 or Integer.MAX_VALUE.
     */
    private static int toPercent(final double done, final long total) {
        return Double.valueOf((done / total) * 100).intValue();
    }
}
