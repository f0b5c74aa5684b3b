/*
 * Base Swing frame for installer windows that keeps child components sized to the frame. Every
 * size change, from setSize, setBounds or a resize event, ends in the sizeChildren hook. That hook
 * gets the content pane's size, or the frame's own size when the content pane has no positive
 * area. Before painting, update() stretches an optional background label and resizable icon to the
 * whole frame. The icon helpers load an image from a file path, or else from a resource.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.ui.swing.IconHelper;
import com.zaldetra.install.ui.swing.ResizableImageIcon;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public abstract class BaseInstallationFrame extends InstallationFrame implements ComponentListener
{
	public BaseInstallationFrame(
		String title, 
		int width, 
		int height,
		boolean frameResizable,
		java.awt.Insets backgroundInsets)
	{
		super(title, width, height, frameResizable);

		backgroundInsets_ = backgroundInsets;

		// Allow our GUI elements to adapt to resizing
		this.addComponentListener(this);

		// The field initializer sets this true, but it is cleared here after super returns, so
		// once construction ends every resize path below calls sizeChildren.
		firstCallToSize_ = false;
	}

	public void setIconImage(String iconImageSource)
	{
		String wizardIconSource = iconImageSource;

		ImageIcon imageIcon;

		// Only this exact resource path is swapped for the palette's built-in title-bar icon; any
		// other value, including null, goes through getImageIcon.
		if (wizardIconSource != null && 
			wizardIconSource.equals("/images/icon.gif"))
		{
			StandardIconPalette standardIconPalette = new StandardIconPalette();

			imageIcon = standardIconPalette.getTitleBarIcon();
		}
		else
		{
			imageIcon = getImageIcon(wizardIconSource);
		}

		this.setIconImage(imageIcon.getImage());
	}

	public void setIconImage(java.awt.Image image)
	{
		// Both overloads end here, so every title-bar image passes through SwingHelper before
		// reaching the window.
		Image img = SwingHelper.getSafeTitleBarImage(image);

		super.setIconImage(img);
	}

	public void update(java.awt.Graphics g)
	{
		// Only resizable frames restretch the background: the label gets the frame's full bounds
		// at the origin and a ResizableImageIcon is rescaled to match, e.g. an 800x600 frame gives
		// the label bounds (0,0,800,600).
		if (isResizable())
		{
			int imageX = 0;
			int imageY = 0;
			int iconWidth = this.getWidth();
			int iconHeight = this.getHeight();

			if (wizardImageLabel_ != null)
			{
				wizardImageLabel_.setBounds(imageX, imageY, iconWidth, iconHeight);
			}

			if (wizardImageIcon_ != null)
			{
				if (wizardImageIcon_ instanceof ResizableImageIcon)
				{
					((ResizableImageIcon) wizardImageIcon_).resize(iconWidth, iconHeight);
				}
			}
		}

		super.update(g);
	}

	public void componentHidden(ComponentEvent event)
	{
	}

	public void componentMoved(ComponentEvent event)
	{
	}

	public void componentResized(ComponentEvent event)
	{
		if (!firstCallToSize_)
		{
			this.repaint();

			java.awt.Dimension d2 = null;

			try
			{
				// The content pane's size is preferred because it excludes the frame's borders and
				// title bar; any failure reading it falls back to the whole frame size below.
				d2 = this.getContentPane().getSize();
			}
			catch (Throwable t)
			{
				d2 = null;
			}

			if (d2 != null && d2.width > 0 && d2.height > 0)
			{
				sizeChildren(d2);
			}
			else
			{
				sizeChildren(this.getSize());
			}
		}

		firstCallToSize_ = false;
	}

	public void componentShown(ComponentEvent event)
	{
		this.repaint();
	}

	public void setBounds(int x, int y, int width, int height)
	{
		// super runs first so the content pane is queried after the change; a content pane
		// reporting zero width or height, such as 0x0, makes sizeChildren receive the requested
		// width and height instead.
		super.setBounds(x, y, width, height);

		java.awt.Dimension d = new Dimension(width, height);

		if (!firstCallToSize_)
		{
			java.awt.Dimension d2 = null;

			try
			{
				d2 = this.getContentPane().getSize();
			}
			catch (Throwable t)
			{
				d2 = null;
			}

			if (d2 != null && d2.width > 0 && d2.height > 0)
			{
				sizeChildren(d2);
			}
			else
			{
				sizeChildren(d);
			}

			this.repaint();
		}

		firstCallToSize_ = false;
	}

	public void setBounds(Rectangle r)
	{
		super.setBounds(r);

		java.awt.Dimension d = new Dimension(r.width, r.height);

		if (!firstCallToSize_)
		{
			java.awt.Dimension d2 = null;

			try
			{
				d2 = this.getContentPane().getSize();
			}
			catch (Throwable t)
			{
				d2 = null;
			}

			if (d2 != null && d2.width > 0 && d2.height > 0)
			{
				sizeChildren(d2);
			}
			else
			{
				sizeChildren(d);
			}

			this.repaint();
		}

		firstCallToSize_ = false;
	}

	public void setSize(Dimension d)
	{
		// Same sizing path as setBounds, with the passed Dimension as the fallback size.
		super.setSize(d);

		if (!firstCallToSize_)
		{
			java.awt.Dimension d2 = null;

			try
			{
				d2 = this.getContentPane().getSize();
			}
			catch (Throwable t)
			{
				d2 = null;
			}

			if (d2 != null && d2.width > 0 && d2.height > 0)
			{
				sizeChildren(d2);
			}
			else
			{
				sizeChildren(d);
			}

			this.repaint();
		}

		firstCallToSize_ = false;
	}

	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		if (!firstCallToSize_)
		{
			java.awt.Dimension d2 = null;

			try
			{
				d2 = this.getContentPane().getSize();
			}
			catch (Throwable t)
			{
				d2 = null;
			}

			if (d2 != null && d2.width > 0 && d2.height > 0)
			{
				sizeChildren(d2);
			}
			else
			{
				// The fallback Dimension is built only when the content pane size is unusable.
				Dimension d = new Dimension(width, height);

				sizeChildren(d);
			}

			this.repaint();
		}

		firstCallToSize_ = false;
	}

	/**
	 * Hook for subclasses to lay out their children within the given area; the base does nothing.
	 */
	protected void sizeChildren(Dimension d)
	{
	}

	protected ImageIcon getImageIcon(String source)
	{
		return IconHelper.getImageIcon(source);
	}

	/**
	 * Returns a ResizableImageIcon built with the label at the given size, or null when the source
	 * is neither an existing file nor a readable, non-empty resource, or when anything throws;
	 * failures are logged together with the source.
	 */
	protected ImageIcon getResizableImageIcon(
		String source, 
		JLabel label,
		int width, 
		int height)
	{
		ImageIcon result = null;

		try
		{
			// First, assume that the source is a file

			java.io.File wizardImageFile = new java.io.File(source);

			// A path that exists on disk wins over a resource of the same name.
			if (wizardImageFile.exists())
			{
				result = new ResizableImageIcon(label, width, height, source);
			}
			else
			{
				// Otherwise, make some attempt to treat it as a resource

				java.io.InputStream is = null;

				try
				{
					is = FileHelper.getInputStream(source);

					if (is != null)
					{
						byte wizardImageBytes[] = FileHelper.readStreamAsBytes(is);

						if (wizardImageBytes != null && wizardImageBytes.length > 0)
						{
							result = new ResizableImageIcon(label, width, height, wizardImageBytes);
						}
					}
				}
				finally
				{
					// The stream is closed even when reading fails, and errors while closing are
					// swallowed so they cannot replace the result.
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch (Throwable t)
						{
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(
				this,
				"Failed to get resizable image icon",
				source,
				t);
		}

		return result;
	}

	private boolean firstCallToSize_ = true;

	protected static final int BASE_TOP = 10;
	protected static final int BASE_LEFT = 10;
	protected static final int BASE_BOTTOM = 35;
	protected static final int BASE_RIGHT = 15;

	protected Insets backgroundInsets_;
	/**
	 * Set by subclasses; update() stretches these only when they are non-null.
	 */
	protected JLabel wizardImageLabel_;
	protected ImageIcon wizardImageIcon_;

	private static final long serialVersionUID = 1L;
}
