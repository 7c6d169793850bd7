package com.calvovia.lib.core.util;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Puts the page number at the foot of every page of a PDF report.
 */
public class PageEventHandler extends PdfPageEventHelper
{
	@Override
	public void onEndPage(PdfWriter writer, Document document)
	{
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
				new Phrase(Integer.toString(writer.getPageNumber())),
				(document.left() + document.right()) / 2, document.bottom() - 20, 0);
	}
}
