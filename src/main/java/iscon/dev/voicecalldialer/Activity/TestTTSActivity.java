package iscon.dev.voicecalldialer.Activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import iscon.dev.voicecalldialer.R;
import utils.LogInitializer;

/**
 * Speaks the typed text to test the text-to-speech engine.
 */
public class TestTTSActivity extends AppCompatActivity {

    static {
        LogInitializer.init(TestTTSActivity.class);
    }

    private TextToSpeech tts;
    private EditText etTts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tts);
        etTts = findViewById(R.id.et_tts);
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
        findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.speak(etTts.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "tts");
            }
        });
    }

    @Override
    protected void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }
}
