/*
 * Streams an existing file on disk to the Android print framework as a document. onLayout reports
 * a document with an unknown page count. onWrite then copies the file at pathName byte for byte
 * into the descriptor the framework supplies, so the file must already be in a printable format
 * such as PDF.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter
{
	/**
	 * onWrite reads this path each time it runs, so the file is reopened for every write request.
	 */
	Context context;
	String pathName = "";

	public PdfDocumentAdapter(Context context, String pathName)
	{
		this.context = context;
		this.pathName = pathName;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata)
	{
		if (cancellationSignal.isCanceled())
		{
			callback.onLayoutCancelled();
			return;
		}

		// Return print information to print framework
		PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(" file name");
		builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
			   .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
			   .build();
		PrintDocumentInfo info = builder.build();

		// Reports a layout change only when the print attributes differ, such as a new paper size;
		// identical attributes report no change.
		callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			File mFile = new File(pathName);
			in = new FileInputStream(mFile);
			out = new FileOutputStream(destination.getFileDescriptor());

			final byte[] buf = new byte[16384];
			int bytesRead;

			// Copies in 16 KB chunks until read returns -1 at end of file. Cancellation is checked
			// before each write, so a cancelled job stops within one chunk.
			while( (bytesRead = in.read(buf)) >= 0 && !cancellationSignal.isCanceled() )
			{
				out.write(buf, 0, bytesRead);
			}

			if (cancellationSignal.isCanceled())
			{
				callback.onWriteCancelled();
			}
			else
			{
				// Reports the whole document as written, whatever ranges were requested in pages.
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
			}


		}
		catch (Exception ex)
		{
			// Any failure, such as no file at pathName, reaches the framework as a failed write
			// carrying the exception message.
			callback.onWriteFailed(ex.getMessage());
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{}
		}
	}
}
