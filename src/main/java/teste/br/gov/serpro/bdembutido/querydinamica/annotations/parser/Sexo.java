/*
 * Two constants each hold an integer code, and that field is annotated as INTEGER column cp_sexo.
 */
package teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;

public enum Sexo {
	
	MASCULINO(10),
	FEMININO(20);
	
	@Campo(nome = "cp_sexo", tipo = EnumTiposDeCampo.INTEGER )
	private Integer valorSexo;
	
	private Sexo(Integer valorSexo){
		this.valorSexo = valorSexo;
	}

	public Integer getValorSexo() {
		return this.valorSexo;
	}
	
	@SuppressWarnings("boxing")
	public static Sexo get(Integer valor) {
		// Unboxing makes a null argument throw a NullPointerException. Any code other than 10 or
		// 20, such as 30, falls back to MASCULINO.
		switch (valor) {
		case 10: return MASCULINO;
		case 20: return FEMININO;
		default: 
			return MASCULINO;
		}
	}
	
	

}
