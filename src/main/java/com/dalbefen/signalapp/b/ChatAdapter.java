/*
 * Shows a chat transcript in a RecyclerView, picking a layout and holder for each message from its
 * type and from whether the local user sent it. getItemViewType maps each message to a numeric
 * code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder works out the
 * same code again to know which holder class to cast to and what to fill in. Text messages get
 * their text and time, images load from a file path through Picasso, videos show a scaled
 * thumbnail with a play icon, and sound messages only get a play listener.
 */
package com.dalbefen.signalapp.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;
import com.dalbefen.signalapp.view.ChatMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {
	
	/**
	 * The list is kept by reference, so entries the caller adds appear once this adapter is
	 * notified.
	 */
	private ArrayList<ChatMessage> messages;
	Context context;
	/**
	 * Hours and minutes on a 24-hour clock, e.g. half past two in the afternoon shows as 14:30;
	 * one instance is shared by all adapters.
	 */
	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	public ChatAdapter(ArrayList<ChatMessage> messages, Context c){
	        this.messages = messages;
	        this.context = c;
	    }
	
	 @Override
	    public int getItemCount() {
	        return messages.size();
	    }

	    /**
	     * A message counts as incoming only when its sender is neither the current user's id nor
	     * the literal "You". The own/incoming codes are 0/1 for TXT, 7/8 for IMG, 3/4 for SOUND
	     * and 9/10 for MEDIA.
	     */
	    @Override
	    public int getItemViewType(int position) {
	        ChatMessage message = messages.get(position);
	        
	        if(message.type.equals("TXT")){
	        //Messages not sent by the local user use the incoming layouts
	        	if(!message.sender.equals(MainActivity.currentUser.getUserId()) && !message.sender.equals("You")){
	        		return 1;
	        	}
	        	else{ 
	        		return 0;
	        	}
	        }
	        else if(message.type.equals("IMG")){
	        //IMAGE
	        	if(!message.sender.equals(MainActivity.currentUser.getUserId()) && !message.sender.equals("You")){
	        		return 8;
	        	} else{ 
	        		return 7;
	        	}
	        }
	        else if(message.type.equals("SOUND")){
	        	//AUDIO
	        	if(!message.sender.equals(MainActivity.currentUser.getUserId()) && !message.sender.equals("You")){
	        		return 4;
	        	}
	        	else{ 
	        		return 3;
	        	}
	        }
	        else if(message.type.equals("MEDIA")){
	        	//VIDEO
	        	if(!message.sender.equals(MainActivity.currentUser.getUserId()) && !message.sender.equals("You")){
	        		return 10;
	        	}
	        	else{ 
	        		return 9;
	        	}
	        }
	        else{
	        	// Any unrecognised type falls back to code 1, so it is drawn with the incoming
	        	// text layout and shows its text, time and sender.
	        	return 1;
	        }
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        RecyclerView.ViewHolder viewHolder = null;
	        View view;

	        // Every code that getItemViewType returns has a case here. Images and videos share
	        // ImageMessageHolder, with own messages using chatright and incoming ones using
	        // activity_chat_singlemessage; both sound codes use SoundHolder, each with its own
	        // layout.
	        switch (viewType) {
	        case 0:
	        	view = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
	        	viewHolder= new OwnTextHolder(view);
	        	break;

	        case 1:
	        	view = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
	        	viewHolder = new IncomingTextHolder(view);
	        	break;
	        	
	        case 3:
	        	view = LayoutInflater.from(context).inflate(R.layout.activity_chat_sound, null, false);
	        	viewHolder = new SoundHolder(view);
	        	break;
	        	
	        case 4:
	        	view = LayoutInflater.from(context).inflate(R.layout.soundright, null, false);
	        	viewHolder = new SoundHolder(view);
	        	break;
	        	
	        case 7:
	        	view = LayoutInflater.from(context).inflate(R.layout.chatright, null, false);
	        	viewHolder = new ImageMessageHolder(view);
	        	break;
	        	
	        case 8:
	        	view = LayoutInflater.from(context).inflate(R.layout.activity_chat_singlemessage, null, false);
	        	viewHolder = new ImageMessageHolder(view);
	        	break;
	        	
	        case 9:
	        	view = LayoutInflater.from(context).inflate(R.layout.chatright, null, false);
	        	viewHolder = new ImageMessageHolder(view);
	        	break;
	        	
	        case 10:
	        	view = LayoutInflater.from(context).inflate(R.layout.activity_chat_singlemessage, null, false);
	        	viewHolder = new ImageMessageHolder(view);
	        	break;
	        	
	        default:
	        	break;
	        }

	        return viewHolder;

	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        ChatMessage message = messages.get(position);

	        // The code is worked out again from the same position, so it matches the code the
	        // holder was created for and each cast below holds.
	        switch (getItemViewType(position)) {
	        
	        case 0:
	            ((OwnTextHolder) holder).messageText.setText(message.text);
	            ((OwnTextHolder) holder).timeText.setText(timeFormat.format(message.time));
	            break;
	            
	        case 1:
	            ((IncomingTextHolder) holder).messageText.setText(message.text);
	            ((IncomingTextHolder) holder).timeText.setText(timeFormat.format(message.time));
	            ((IncomingTextHolder) holder).authorText.setText(message.sender);
	            ((IncomingTextHolder) holder).authorText.setTextColor(MainActivity.themeColor);
	            break;
	            
	        // Sound rows set no text or time; playback is left to the listener, which receives the
	        // adapter and the message.
	        case 3:
	        	((SoundHolder) holder).playButton.setOnClickListener(new OwnSoundClickListener(this, message));
	        	break;
	        	
	        case 4:
	        	((SoundHolder) holder).playButton.setOnClickListener(new IncomingSoundClickListener(this, message));
	        	break;

	        case 7:         
	        	((ImageMessageHolder) holder).messageImage.setOnClickListener(new OwnImageClickListener(this, message));
	        	// The target height is half the screen width and the width is 25 pixels more, e.g.
	        	// a 1080-wide screen gives 565x540, cropped to fill.
	        	Picasso.with(context).load(new File(message.path)).resize(MainActivity.screenWidth/2+25, MainActivity.screenWidth/2).centerCrop().into(((ImageMessageHolder) holder).messageImage);
	        	break;
	        	
	        case 8:
	        	((ImageMessageHolder) holder).messageImage.setOnClickListener(new IncomingImageClickListener(this, message));
	        	// Incoming images are 5 pixels wider than own ones, e.g. 570x540 on a 1080-wide
	        	// screen, and they also show the sender in the theme color.
	        	Picasso.with(context).load(new File(message.path)).resize(MainActivity.screenWidth/2+30, MainActivity.screenWidth/2).centerCrop().into(((ImageMessageHolder) holder).messageImage);
	        	((ImageMessageHolder) holder).authorText.setText(message.sender);
	        	((ImageMessageHolder) holder).authorText.setTextColor(MainActivity.themeColor);
	        	break;
	        	
	        case 9:
	        	((ImageMessageHolder) holder).messageImage.setOnClickListener(new OwnMediaClickListener(this, message));
	        	// The thumbnail is scaled with filtering to a fixed 200x160 whatever the screen
	        	// size. The play icon is made visible and brought in front of the image.
	        	Bitmap temp = Bitmap.createScaledBitmap(message.thumbnail, 200, 160, true);
	        	((ImageMessageHolder) holder).playButton.setVisibility(View.VISIBLE);
	        	((ImageMessageHolder) holder).playButton.bringToFront();
	        	((ImageMessageHolder) holder).playButton.setImageResource(R.drawable.playvideo);
	        	((ImageMessageHolder) holder).messageImage.setImageBitmap(temp);
	        	
	        	break;
	        	
	        case 10:
	        	((ImageMessageHolder) holder).messageImage.setOnClickListener(new IncomingMediaClickListener(this, message));
	        	Bitmap itemp = Bitmap.createScaledBitmap(message.thumbnail, 200, 160, true);
	        	((ImageMessageHolder) holder).playButton.setVisibility(View.VISIBLE);
	        	((ImageMessageHolder) holder).playButton.bringToFront();
	        	((ImageMessageHolder) holder).playButton.setImageResource(R.drawable.playvideo);
	        	((ImageMessageHolder) holder).authorText.setText(message.sender);
	        	((ImageMessageHolder) holder).authorText.setTextColor(MainActivity.themeColor);
	        	((ImageMessageHolder) holder).messageImage.setImageBitmap(itemp);
	        	break;

	        default:break;

	        }

	    }

}
