/*
 * Shows a JDBC result set in a non-modal table dialog, with each new dialog titled "Result n" and
 * cascaded from the last one. showResult reads the rows into an Object[] list, where column 0
 * holds the 1-based row number and binary columns hold text, a placeholder or raw bytes, and then
 * hands that list to the inner table model. The dialog sizes its columns to their content. A
 * double-click opens a cell viewer that shows images or text. A popup writes the selected rows, or
 * all rows when none are selected, to a semicolon-separated file on a background worker. Escape
 * and the window's close button both lead to the same hide-and-dispose path.
 */
package tools.dbscript2;

import de.selnotec.swing.ExtendedFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ResultDialog extends JDialog {
	
	private static final int MIN=40;
	private static final int STEP=30;
	private static final String XML_HEADER="<?xml";

	/**
	 * Shared by all dialogs: counter numbers the titles, and lastX/lastY hold where the next
	 * dialog is placed.
	 */
	private static int counter=1;
	private static int lastX=MIN;
	private static int lastY=MIN;

	private JTable table = new JTable();
	private ResultTableModel model;
	
	/**
	 * One menu item is built per dialog and added to each new popup, so its listener is registered
	 * only once.
	 */
	private JMenuItem csvExportMenu = new JMenuItem("CSV Export");
	
	private ResultDialog(JFrame owner, ResultTableModel model) {
		super(owner,"Result "+(counter++),false);
		this.model=model;
		getContentPane().setLayout(new BorderLayout());
		
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setModel(model);
		JScrollPane scroll = new JScrollPane(table);
		getContentPane().add(scroll,BorderLayout.CENTER);
		
		csvExportMenu.addActionListener(e -> csvExport());
		
		setOptimalColumnWidths(table);
		
		// The popup trigger is tested on press, release and click, because the event that carries
		// it differs between platforms; a click that is not a trigger but has two or more clicks
		// opens the cell viewer.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.isPopupTrigger()) {
					showContextPopup(e);
				} else if(e.getClickCount()>=2) {
					ResultDialog.this.showCell(e.getPoint());
				}
			}
			public void mousePressed(MouseEvent e) {
				if(e.isPopupTrigger()) {
					showContextPopup(e);
				}
			}
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					showContextPopup(e);
				}
			}
		});
		
		JRootPane root = getRootPane();
		// Escape sends a WINDOW_CLOSING event, so it runs through processWindowEvent just like the
		// window's close button.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
	    		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"closeOnEscape");
		root.getActionMap().put("closeOnEscape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ResultDialog.this.dispatchEvent(new WindowEvent(ResultDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
	
	private void showContextPopup(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(csvExportMenu);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	
	private void csvExport() {
		ExtendedFileChooser fileChooser = new ExtendedFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setFileFilter(
				new FileNameExtensionFilter("CSV-File","csv"));
		fileChooser.setAcceptAllFileFilterUsed(true);
		
		if(fileChooser.showSaveDialog(getOwner())==JFileChooser.APPROVE_OPTION) {
			File exportfile = fileChooser.getSelectedFile();
			try {
				// The file is written off the event thread; done() runs back on it and shows the
				// stored path, or prints the exception when the write failed.
				new SwingWorker<String,Void>() {
					@Override
					protected String doInBackground() throws Exception {
						int columncount = model.getColumnCount();
						String[] headers = new String[columncount];
						for(int i=0;i<model.getColumnCount();i++) {
							headers[i]=model.getColumnName(i);
						}
						
						// View indices of the selected rows are passed to the model, which drops
						// any index outside its list; with no selection every row is exported.
						int[] rows = table.getSelectedRows();
						List<Object[]> rowvalues = new ArrayList<>();
						if(rows!=null && rows.length>0) {
							rowvalues.addAll(model.getRows(rows));
						} else {
							rowvalues.addAll(model.getRows());
						}

						try(BufferedWriter writer = new BufferedWriter(
								new FileWriter(exportfile))) {
							// The header line and each data line are joined with ";", and
							// formatCellValue quotes each field; the empty column 0 header becomes
							// an empty field.
							for(int i=0;i<columncount;i++) {
								if(i>0) writer.append(";");
								writer.append(formatCellValue(headers[i]));
							}
							writer.newLine();
							for(Object[] array : rowvalues) {
								for(int i=0;i<columncount;i++) {
									if(i>0) writer.append(";");
									// A row shorter than the header gets empty fields after its
									// last value.
									if(i<array.length) {
										writer.append(formatCellValue(array[i].toString()));
									}
								}
								writer.newLine();
							}
						}
						
						return exportfile.getAbsolutePath();
					}
					
					@Override
					protected void done() {
						try {
							String filename = get();
							JOptionPane.showMessageDialog(
									ResultDialog.this.getOwner(), "File stored: "+filename);
						} catch (InterruptedException | ExecutionException e) {
							e.printStackTrace();
						}
					}
				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null, blank and "<null>" become an empty field. Other values are quoted with inner double
	 * quotes doubled, so ab"c becomes "ab""c".
	 */
	private String formatCellValue(String value) {
		String result = "";
		if(value!=null && value.trim().length()>0 && !value.equals("<null>")) {
			result=value.replace("\"", "\"\"");
			result="\""+result+"\"";
		}
		return result;
	}
	
	private void showCell(Point point) {
		// The click point is turned into screen coordinates so the viewer can be centred on it.
		SwingUtilities.convertPointToScreen(point, table);
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		if(row>=0 && col>=0) {
			String cellText = (String)table.getValueAt(row, col);
			ImageIcon image = null;
			// Byte arrays appear in the table as "<binary data>", so only those cells are checked
			// for raw bytes. The bytes are first tried as an image; if loading does not finish as
			// COMPLETE, at most the first 1024 bytes are shown as text in the platform charset.
			if(cellText!=null && cellText.equals("<binary data>")) {
				byte[] bytes = model.getBinaryAt(row, col);
				if(bytes!=null && bytes.length>0) {
					try {
						image = new ImageIcon(bytes);
						if(image.getImageLoadStatus()!=MediaTracker.COMPLETE) {
							image=null;
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
					if(image==null) {
						cellText=new String(bytes,0,bytes.length>1024?1024:bytes.length);
					}
				}
			}
			
			// The viewer is modal, so setVisible blocks until it closes and dispose runs only
			// after that.
			final JDialog dlg = new JDialog(this, (row+1)+" / "+(col+1), true);
			dlg.getContentPane().setLayout(new BorderLayout());
			JScrollPane scroll;
			if(image!=null) {
				scroll = new JScrollPane(new JLabel(image));
			} else {
				JTextArea text = new JTextArea();
				text.setEditable(false);
				text.setText(cellText);
				scroll = new JScrollPane(text);
			}
			
			JRootPane root = dlg.getRootPane();
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
		    		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"closeOnEscape");
			root.getActionMap().put("closeOnEscape", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
				}
			});
			
			dlg.add(scroll,BorderLayout.CENTER);
			dlg.pack();
			Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension size = dlg.getSize();
			// After pack the size gets 20 px more each way, is at least 100 px wide and at most
			// three quarters of the screen on each side.
			size.width+=20; //Rand berücksichtigen
			size.height+=20;
			if(size.width<100) size.width=100;
			if(size.width>ssize.width*3/4) size.width=ssize.width*3/4;
			if(size.height>ssize.height*3/4) size.height=ssize.height*3/4;
			dlg.setSize(size);
			
			// The viewer is centred on the click, then kept at least 40 px from the left and 10 px
			// from the top, and pulled back to 10 px short of the right or bottom edge. Example:
			// screen width 1920, width 600, click at x 1800 gives dx 1500; 1500+600 is more than
			// 1920, so dx becomes 1310.
			int dx = point.x-size.width/2;
			int dy = point.y-size.height/2;
			if(dx<MIN) dx=MIN;
			if(dy<10) dy=10;
			if(dx+size.width>ssize.width) {
				dx=ssize.width-size.width-10;
			}
			if(dy+size.height>ssize.height) {
				dy=ssize.height-size.height-10;
			}
			dlg.setLocation(dx, dy);

			dlg.setVisible(true);
			dlg.dispose();
		}
	}
	
	/**
	 * Each column gets the larger of its header width and its widest cell, with 20 px of padding
	 * on both. A cell counts for at most 300 px, but a wider header can still exceed that.
	 */
	private void setOptimalColumnWidths(JTable table) {
	    Enumeration<TableColumn> enumeration = table.getColumnModel().getColumns();  
	    while (enumeration.hasMoreElements()) {  
	      TableColumn tc = (TableColumn) enumeration.nextElement();  
	      TableCellRenderer tcr = tc.getHeaderRenderer();
	      if(tcr==null) {
	    	  tcr = table.getTableHeader().getDefaultRenderer();
	      }
	      int hwide = 10;
	      if(tcr!=null) {
	    	  hwide = tcr.getTableCellRendererComponent(
		          table, tc.getHeaderValue(), false, false, 0, 0).getPreferredSize().width+20;
	      }
	      
	      int modelColumn=tc.getModelIndex();
	      int cwide=0;
	      for(int i=0;i<table.getRowCount();i++) {
	    	  int width = table.getCellRenderer(i, modelColumn).getTableCellRendererComponent(
	    	    	          table, table.getValueAt(i, modelColumn), false, false, i, modelColumn).getPreferredSize().width+20;
	    	  if(width>300) width=300;
	          cwide=width>cwide?width:cwide;
	      }
	      tc.setPreferredWidth(hwide>cwide?hwide:cwide);
	    }
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing hides and disposes the dialog itself instead of passing the event to the default
		// handling; every other event goes on to the superclass.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			setVisible(false);
			dispose();
		} else {
			super.processWindowEvent(e);
		}
	}
	
	/**
	 * Reads in chunks sized by available() until it reports 0, then joins the chunks into one
	 * array. It returns null when nothing is available at the start, or when the first 10 bytes of
	 * the first chunk do not contain "<?xml"; up to 5 leading bytes are allowed before it.
	 */
	private static byte[] readXmlBytes(InputStream in) throws IOException {
		boolean firstpage=true;
		List<byte[]> list = new LinkedList<byte[]>();
		
		int avail = in.available();
		if(avail>0) {
			int size=0;
			while(avail>0) {
				byte[] chunk = new byte[avail];
				list.add(chunk);
				in.read(chunk);
				size+=chunk.length;
				if(firstpage) {
					String check="";
					if(chunk.length>=XML_HEADER.length()+5) {
						check=new String(chunk,0,XML_HEADER.length()+5, StandardCharsets.UTF_8);
					}
					if(!check.contains(XML_HEADER)) return null;
				}
				avail=in.available();
				firstpage=false;
			}
			byte[] all = new byte[size];
			int index=0;
			for(byte[] part : list) {
				System.arraycopy(part, 0, all, index, part.length);
				index+=part.length;
			}
			return all;
		}
		return null;
	}
	
	public static String showResult(JFrame frame, ResultSet result, boolean limitselection, boolean loadbinary) throws SQLException {
		// With limitselection set, at most 100 rows are read.
		int limit = limitselection?100:Integer.MAX_VALUE;
		ResultSetMetaData meta = result.getMetaData();
		int cols = meta.getColumnCount();
		// Index 0 is the row-number column with an empty header; indexes 1..cols match the JDBC
		// column numbers.
		String[] names = new String[cols+1];
		boolean[] isblob = new boolean[cols+1];
		names[0]="";
		isblob[0]=false;
		for(int i=1;i<=cols;i++) {
			names[i]=meta.getColumnLabel(i);
			int type = meta.getColumnType(i);
			// Only LONGVARBINARY and BLOB columns are read as Blob; every other type is read with
			// getString.
			isblob[i]=(type==Types.LONGVARBINARY || type==Types.BLOB);
		}
		
		int count;
		List<Object[]> items = new ArrayList<>();
		// The limit is tested before next(), so at most limit rows are kept and read.
		for(count=0;count<limit && result.next();count++) {
			Object[] values = new Object[cols+1];
			values[0]=String.valueOf(count+1);
			items.add(values);
			for(int i=1;i<=cols;i++) {
				if(isblob[i]) {
					Blob blob = result.getBlob(i);
					try {
						// A null blob, or one of 10 bytes or fewer, goes to the wasNull branch.
						// Longer blobs are read whole, and their first 10 bytes are checked for
						// "<?xml".
						if(blob!=null && blob.length()>XML_HEADER.length()+5) {
							byte[] bytes = blob.getBytes(1, (int)blob.length());
							String check=new String(bytes, 0, XML_HEADER.length()+5, StandardCharsets.UTF_8);
							if(!check.contains(XML_HEADER)) {
								// Non-XML content under 50000 bytes is shown as UTF-8 text. Longer
								// content is kept as bytes for the cell viewer when loadbinary is
								// set, otherwise it gets a placeholder string.
								if(bytes.length<50000) { //vermutlich kein BLOB?
									values[i]=new String(bytes, StandardCharsets.UTF_8);
								} else if(loadbinary) {
									values[i]=bytes;
								} else {
									values[i]="<binary data, too long>";
								}
							} else if(bytes!=null){
								try {
									// The charset comes from the text before the first '>' byte:
									// the value between the first two double quotes after
									// "encoding". Example: <?xml version="1.0"
									// encoding="ISO-8859-1"?> gives ISO-8859-1, and if none is
									// found the charset stays UTF-8. An unknown name makes the
									// String constructor throw, and the exception message becomes
									// the cell value.
									String encoding="UTF-8";
									int sign=-1;
									for(int bi=0;bi<bytes.length && sign<0;bi++) {
										if(bytes[bi]=='>') sign=bi;
									}
									if(sign>0) {
										String encstr = new String(bytes,0,sign,StandardCharsets.UTF_8);
										int ei1 = encstr.indexOf("encoding");
										if(ei1>0) {
											ei1 = encstr.indexOf("\"",ei1+"encoding".length());
											if(ei1>0) {
												int ei2 = encstr.indexOf("\"",ei1+1);
												if(ei2>0) {
													String testenc = encstr.substring(ei1+1, ei2).trim();
													if(testenc.length()>0) encoding=testenc;
												}
											}
										}
									}
									values[i]=new String(bytes,encoding);
								} catch(Exception exc) {
									values[i]=exc.getMessage();
								}
							} else if(loadbinary) {
								values[i]=bytes;
							} else {
								values[i]="<binary data>";
							}
						} else {
							// Here wasNull refers to the getBlob call just made; SQL NULL is shown
							// as "<null>", the same text used for null strings.
							if(result.wasNull()) {
								values[i]="<null>";
							} else {
								if(loadbinary) {
									values[i]=blob.getBytes(1, (int)blob.length());
								} else {
									values[i]="<binary data>";
								}
							}
						}
					} catch (Exception exc) {
						exc.printStackTrace();
						values[i]="<binary data>";
					}
				} else {
					values[i]=result.getString(i);
					if(values[i]==null) {
						values[i]="<null>";
					}
				}
			}
		}
		// A row of "..." marks that a further row was cut off at the limit.
		if(count>=limit && result.next()) {
			String values[] = new String[cols+1];
			items.add(values);
			for(int i=0;i<=cols;i++) {
				values[i]="...";
			}
		}

		// The "..." row is a String[] with cols+1 entries, so it fits the model's column count and
		// exports as quoted dots.
		ResultDialog dlg = new ResultDialog(frame, new ResultTableModel(names,items));
		Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = new Dimension((ssize.width*2)/3, (ssize.height*2)/3);
		dlg.setSize(size);
		// Dialogs take two thirds of the screen and are cascaded 30 px down and right each time,
		// going back to 40,40 when the next one would pass the screen edge. Example: on 1920x1080
		// a 1280x720 dialog fits up to lastY 340; at 370 it would end at 1090, so placement
		// restarts at 40.
		if(size.width+lastX>ssize.width || size.height+lastY>ssize.height) {
			lastX=MIN;
			lastY=MIN;
		}
		dlg.setLocation(lastX, lastY);
		lastX+=STEP;
		lastY+=STEP;
		
		dlg.setVisible(true);
		
		// setVisible does not block for this non-modal dialog, so the title is returned right
		// away.
		return dlg.getTitle();
	}

	
	/**
	 * Every column is reported as String; byte arrays are masked in getValueAt, and getBinaryAt is
	 * the only way to reach the raw bytes.
	 */
	private static class ResultTableModel extends AbstractTableModel {
		private String[] names;
		private List<Object[]> items;
		
		private ResultTableModel(String[] names, List<Object[]> items) {
			this.names=names;
			this.items=items;
		}
		
		@Override
		public String getColumnName(int col) {
			return names[col];
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			return String.class;
		}
		
		@Override
		public int getColumnCount() {
			return names.length;
		}
		
		@Override
		public int getRowCount() {
			return items!=null?items.size():0;
		}
		
		@Override
		public Object getValueAt(int row, int col) {
			if(items!=null) {
				Object item = items.get(row)[col];
				if(item instanceof byte[]) {
					return "<binary data>";
				} else {
					return item;
				}
			}
			return null;
		}
		
		public byte[] getBinaryAt(int row, int col) {
			if(items!=null) {
				Object item = items.get(row)[col];
				if(item instanceof byte[]) {
					return (byte[])item;
				} else {
					return null;
				}
			}
			return null;
		}
		
		public List<Object[]> getRows(int[] rows) {
			List<Object[]> list = new ArrayList<>();
			for(int row : rows) {
				// Indices outside the list are dropped instead of throwing.
				if(row>=0 && row<items.size()) {
					list.add(items.get(row));
				}
			}
			return list;
		}
		
		public List<Object[]> getRows() {
			// A new list is returned, so the caller can add to it without changing the table's
			// rows.
			return new ArrayList<>(items);
		}
	}
}
