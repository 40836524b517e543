/*
 * Dialog-style activity that shows a confirm/cancel prompt whose button texts and message depend
 * on a "state" extra and an optional "message" extra. onCreate has to read the extras before
 * setupViews runs, because setupViews picks the texts from them. exitbutton0 handles the two
 * buttons: confirm opens Myadt_xufei and closes this screen, and cancel just closes it.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;

public class UCMapKey4 extends Activity{
	RelativeLayout buttonLayout;
	TextView confirmButton;
	TextView cancelButton;
	private int state=0;
	TextView messageView=null;
	String message="";
	private void setupViews(){
    	buttonLayout=(RelativeLayout)findViewById(R.id.butt_layout);
	    	confirmButton=(TextView)findViewById(R.id.confirm);
	    	cancelButton=(TextView)findViewById(R.id.cancel);
	    	messageView=(TextView)findViewById(R.id.messagebody);
	    	
	    	// Only states 1 and 2 replace the texts; any other value, including the default 0,
	    	// keeps the layout's own texts. An empty message falls back to the built-in prompt for
	    	// that state.
	    	switch(state){
		case 1:
			confirmButton.setText("去开通");
			cancelButton.setText("取消");
			if(message.isEmpty()){
				messageView.setText("是否开通景区自动指路讲解服务?");
			}else{
				messageView.setText(message);
			}
			break;
		case 2:
			confirmButton.setText("去续费");
			cancelButton.setText("取消");
			if(message.isEmpty()){
				messageView.setText("自动指路讲解服务即将到期.");
			}else{
				messageView.setText(message);
			}
		}
	    }
	  public void exitbutton0(View v){
    	  switch(v.getId()){
    	  case R.id.confirm:
    		    {
    	    		Intent i = new Intent(this,Myadt_xufei.class); 
        	        
        	        startActivity(i);
        	        finish();
    		    }
    		  break;
    	  case R.id.cancel:
    		  finish();
    		  break;
    	  }
      }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.messagebox_exit);
            
            Bundle extras=getIntent().getExtras();
            // Missing extras give state 0, and getInt also returns 0 when the key is absent.
            state=extras!=null?extras.getInt("state"):0;
            if(extras!=null&&extras.containsKey("message"))
            message=extras.getString("message");
            
            setupViews();
    }
}
