/*
 * Reverse-geocodes a Location passed in the intent into a city and state. It stores the result
 * through GeoLocStore and reports back through a ResultReceiver. Each intent runs on the
 * IntentService worker thread. Result code 1 carries an error message and code 0 carries the "City
 * - UF" label, both under the RESULT_DATA_KEY string. deliverResultToReceiver uses the receiver
 * field set at the top of onHandleIntent, so it is only called after that field is known to be
 * non-null.
 */
package br.com.obsavik.guiabalada;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")

public class GeoService extends IntentService {

	protected ResultReceiver ResultGeoService;
	GeoLocStore geoLocStore;
	
	public GeoService() {
		super("GeoAddress");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String errorMessage = "";

		// The caller must put a ResultReceiver under this exact key.
		ResultGeoService = intent.getParcelableExtra("br.com.obsavik.guiabalada.RECEIVER");
		
		// Without a receiver the intent is dropped: nothing is geocoded, stored or reported.
		if (ResultGeoService != null) {
			//recupera o objeto Location da intent
			Location location = intent.getParcelableExtra("br.com.obsavik.guiabalada.LOCATION_DATA_EXTRA");

			if (location == null) {
				
				deliverResultToReceiver(1,
						"Geo Localização não disponível");
				return;
			}
			
			/*
			 * Inicializa o objeto Geocoder, que retorna o endereço do GPS recebido
			 */
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			// Stays null if getFromLocation throws. The null check below then reports failure but
			// keeps the exception's specific message.
			List<Address> addresses = null;

			// Asks for at most one address. Geocoder throws IOException when the network or
			// backend is unavailable, and IllegalArgumentException for latitude outside -90..90 or
			// longitude outside -180..180.
			try {
				//tenta recupera o endereço recebido do GPS e armazena na lista
				addresses = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				
			} catch (IOException ioException) {
				//Erros ocorridos
				errorMessage = "Serviço de Geo Localização não disponível no momento";
			} catch (IllegalArgumentException illegalArgumentException) {
				errorMessage = "Latitude ou Longitude inválidas";
			}

			//lista vazia ou falha
			if (addresses == null || addresses.size() == 0) {
				// Endereço não encontrado
				if (errorMessage.isEmpty()) {
					// Used only when no exception already set a message, so the more specific
					// cause is not overwritten.
					errorMessage = "Endereço não encontrado";				
				}
				deliverResultToReceiver(1, errorMessage);				
		
			//lista de endereços encontrada
			} else {
				//pega o primeiro endereço da lista
				Address address = addresses.get(0);
				ArrayList<String> AddFull = new ArrayList<String>();

				AddFull.add(address.getAddressLine(0));
				String Str_EndCompleto = TextUtils.join(System.getProperty("line.separator"), AddFull);

				// City falls back from locality to sub-admin area, then to "Brasil". Example:
				// locality null and subAdminArea "X" gives "X".
				String Str_Cidade = "Brasil";
				if(addresses.get(0).getLocality()!=null) { Str_Cidade = addresses.get(0).getLocality(); }
					else { if(addresses.get(0).getSubAdminArea()!=null) { Str_Cidade = addresses.get(0).getSubAdminArea(); } }

				// A null admin area becomes "BR", which also lands in the switch default and gives
				// the abbreviation "BR".
				String Str_UF = "BR";
				if(addresses.get(0).getAdminArea()!=null) { Str_UF = addresses.get(0).getAdminArea(); }

				// Country comes from the device's default locale, not from the geocoded address.
				String Str_Pais = Locale.getDefault().getCountry();
				String Latitude = Double.toString(location.getLatitude());
				String Longitude = Double.toString(location.getLongitude());

				String Str_SiglaUF;
				// Matching is exact, case-sensitive and accent-sensitive against the Portuguese
				// state names. "Minas Gerais" gives "MG", but "Sao Paulo" without the accent falls
				// to the default "BR".
				switch(Str_UF) {
							case "Acre":
							Str_SiglaUF = "AC";
							break;
							case "Alagoas":
							Str_SiglaUF = "AL";
							break;
							case "Amapá":
							Str_SiglaUF = "AP";
							break;
							case "Amazonas":
							Str_SiglaUF = "AM";
							break;
							case "Bahia":
							Str_SiglaUF = "BA";
							break;
							case "Ceará":
							Str_SiglaUF = "CE";
							break;
							case "Distrito Federal":
							Str_SiglaUF = "DF";
							break;
							case "Espírito Santo":
							Str_SiglaUF = "ES";
							break;
							case "Goiás":
							Str_SiglaUF = "GO";
							break;
							case "Maranhão":
							Str_SiglaUF = "MA";
							break;
							case "Mato Grosso":
							Str_SiglaUF = "MT";
							break;
							case "Mato Grosso do Sul":
							Str_SiglaUF = "MS";
							break;
							case "Minas Gerais":
							Str_SiglaUF = "MG";
							break;
							case "Pará":
							Str_SiglaUF = "PA";
							break;
							case "Paraíba":
							Str_SiglaUF = "PB";
							break;
							case "Paraná":
							Str_SiglaUF = "PR";
							break;
							case "Pernambuco":
							Str_SiglaUF = "PE";
							break;
							case "Piauí":
							Str_SiglaUF = "PI";
							break;
							case "Rio de Janeiro":
							Str_SiglaUF = "RJ";
							break;
							case "Rio Grande do Norte":
							Str_SiglaUF = "RN";
							break;
							case "Rio Grande do Sul":
							Str_SiglaUF = "RS";
							break;
							case "Rondônia":
							Str_SiglaUF = "RO";
							break;
							case "Roraima":
							Str_SiglaUF = "RR";
							break;
							case "Santa Catarina":
							Str_SiglaUF = "SC";
							break;
							case "São Paulo":
							Str_SiglaUF = "SP";
							break;
							case "Sergipe":
							Str_SiglaUF = "SE";
							break;
							case "Tocantins":
							Str_SiglaUF = "TO";
							break;
							default:
							Str_SiglaUF = "BR";
							break;
					} //fim do seletor de sigla de estado

				//grava os dados da localização do usuário no SharedPreferences
				geoLocStore = new GeoLocStore(this);
				GeoLoc geoloc = new GeoLoc();
				geoloc.setgendcompleto(Str_EndCompleto); //Endereço Completo até o número
				geoloc.setgcidade(Str_Cidade); //Cidade do usuário
				geoloc.setguf(Str_UF); //UF completa
				geoloc.setgufsigla(Str_SiglaUF); //UF sigla
				geoloc.setgpais(Str_Pais); //Pais
				// The same "City - UF" string is sent to the receiver below. "Campinas" with "SP"
				// gives "Campinas - SP".
				geoloc.setgloc(Str_Cidade+" - "+Str_SiglaUF); //String para busca dos locais
				geoloc.setgltd(Latitude); //Latitude
				geoloc.setglgt(Longitude); //Longitude

				// The store is written before the success result is sent, so a receiver can read
				// GeoLocStore as soon as it gets code 0.
				geoLocStore.storeGeoData(geoloc);

				//Envia o resultado ao objeto que fez a chamada
				deliverResultToReceiver(0, Str_Cidade+" - "+Str_SiglaUF);
			}
		}
	}
	
	/**
	 * Wraps the message in a Bundle under the shared result key and sends it with the given code
	 * to the receiver captured for the current intent.
	 */
	private void deliverResultToReceiver(int resultCode, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("br.com.obsavik.guiabalada.RESULT_DATA_KEY", message);
		ResultGeoService.send(resultCode, bundle);
	}	
}
