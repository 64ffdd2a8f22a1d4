/*
 * A Swing dialog base that can take a static default owner frame. Its helpers centre the dialog,
 * fill the screen, or move and shrink its bounds to fit inside the screen with an optional margin.
 * Each helper measures the full screen size through the default Toolkit.
 */
package com.velbelix.a.d;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/**
 * Base JDialog Class that adds centering, maximizing and a decent default-owner
 */
public class JBaseDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every dialog built with the title-only constructor shares this owner. Set it before creating
	 * such dialogs, since the owner is fixed at construction.
	 */
	private static Frame defaultOwner;
	public static boolean b_2;

	public JBaseDialog( String title, boolean modal )
	{
		super( defaultOwner, title, modal );

		addListeners();
	}

	public JBaseDialog( Frame owner, String title, boolean modal )
	{
		super( owner, title, modal );

		addListeners();
	}

	public JBaseDialog( Dialog owner, String title, boolean modal )
	{
		super( owner, title, modal );

		addListeners();
	}

	private void addListeners()
	{
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				if( e.getClickCount() == 2 )
				{
				}
			}
		} );
	}

	public void centerDialog()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();

		int width = getSize().width;
		int height = getSize().height;

		// The current size is used, so call this after the size is set. An 800x600 dialog on a
		// 1920x1080 screen gets origin (560, 240). A dialog larger than the screen gets a negative
		// origin.
		int xorig = ( screenSize.width - width ) / 2;
		int yorig = ( screenSize.height - height ) / 2;

		setBounds( xorig, yorig, width, height );
		validate();
	}

	public void maximize()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();

		int xorig = 0;
		int yorig = 0;

		int width = screenSize.width;
		int height = screenSize.height;

		setBounds( xorig, yorig, width, height );
	}

	/**
	 * @param dialogDefaultOwner the dialogDefaultOwner to set
	 */
	public static void setDefaultOwnerFrame( Frame dialogDefaultOwner )
	{
		JBaseDialog.defaultOwner = dialogDefaultOwner;
	}

	/**
	 * @return the dialogDefaultOwner
	 */
	public static Frame getDefaultOwnerFrame()
	{
		return defaultOwner;
	}

	public void setInsideScreen()
	{
		setInsideScreen( 0 );
	}

	public void setInsideScreen( int screenBorder )
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		Rectangle bounds = getBounds();

		if( bounds.x < screenBorder )
			bounds.x = screenBorder;

		// The right edge plus twice the margin must fit within the screen width. If it does not, x
		// moves to the margin, and if the dialog is still too wide, its width becomes the screen
		// width minus twice the margin. With margin 10 on a 1920 screen, x 1500 and width 600 give
		// 2120 > 1920, so x becomes 10 and the width stays 600.
		if( bounds.x + bounds.width + ( 2 * screenBorder ) > screenSize.width )
		{
			bounds.x = screenBorder;
			if( bounds.x + bounds.width + ( 2 * screenBorder ) > screenSize.width )
				bounds.width = screenSize.width - ( 2 * screenBorder );
		}

		if( bounds.y < screenBorder )
			bounds.y = screenBorder;

		if( bounds.y + bounds.height + ( 2 * screenBorder ) > screenSize.height )
		{
			bounds.y = screenBorder;

			if( bounds.y + bounds.height + ( 2 * screenBorder ) > screenSize.height )
				bounds.height = screenSize.height - ( 2 * screenBorder );
		}

		setBounds( bounds );
	}
}
