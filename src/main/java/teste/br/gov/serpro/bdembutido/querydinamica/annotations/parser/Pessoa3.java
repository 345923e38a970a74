/*
 * Test entity mapped by annotations to table pessoa in schema teste. It mixes fields with and
 * without @Campo, a hash field stored in column hash_registro, an integer stored under an explicit
 * column name, and fields declared as BLOB and TIMESTAMP. Its static factory fills an instance
 * through the plain setters for use in tests.
 */
package teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Hash;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;

import java.sql.Blob;
import java.util.Date;
import java.util.GregorianCalendar;

@Tabela(nome = "pessoa", esquema = "teste")
public class Pessoa3 {
	@Id
	@Campo
	private Long id;
	@Hash
	@Campo( nome = "hash_registro")
	private String hash;
	@Campo( nome = "cp_idade", tipo = EnumTiposDeCampo.INTEGER)
	private Integer i;
	@Campo(tipo = EnumTiposDeCampo.BLOB)
	private Blob prontuario;
	@Campo(tipo = EnumTiposDeCampo.TIMESTAMP)
	private Date dataCasamento;
	private Date dataNascimento;
	private Sexo sexo1;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public Integer getI() {
		return i;
	}
	public void setI(Integer i) {
		this.i = i;
	}
	public Blob getProntuario() {
		return prontuario;
	}
	public void setProntuario(Blob prontuario) {
		this.prontuario = prontuario;
	}
	public Date getDataCasamento() {
		return dataCasamento;
	}
	public void setDataCasamento(Date dataCasamento) {
		this.dataCasamento = dataCasamento;
	}
	
	public Date getDataNascimento() {
		return this.dataNascimento;
	}
	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}
	public Sexo getSexo1() {
		return this.sexo1;
	}
	public void setSexo1(Sexo sexo1) {
		this.sexo1 = sexo1;
	}
	
	
	public static Pessoa3 gerarPessoaParaTeste() {
		// Month 11 is December, since GregorianCalendar counts months from zero; then hour 10,
		// minute 20 and second 1.
		final Date data = new GregorianCalendar(108, 11, 3, 10, 20, 1).getTime();
		final Pessoa3 pessoa = new Pessoa3();
		pessoa.setId(999L);
		pessoa.setI(100);
		pessoa.setHash("CEF989");
		pessoa.setSexo1(Sexo.MASCULINO);
		// Both date setters get the same mutable Date instance, so changing one field's object
		// changes the other. prontuario is left null.
		pessoa.setDataCasamento(data);
		pessoa.setDataNascimento(data);
		return pessoa;
	}
	
}
