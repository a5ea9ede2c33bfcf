/*
 * An empty activity that adds nothing to AppCompatActivity.
 */
package br.com.pelvoria.exageradofriedchicken;

import androidx.appcompat.app.AppCompatActivity;

public class Teste extends AppCompatActivity {

}
